// Local replacement for the 7digital API (https://api.7digital.com/1.2/), for running the app
// here: the endpoints SevenDigitalDriver and ROKUtils.SevenDigitalUtils call, answered from the
// catalogue in stubs/data/catalogue.json with the JSON keys the driver's parseJSON_* methods read.
// Searches filter the catalogue by the query (case-insensitive substring), lists are paged by
// page/pageSize, stream/subscription and track/download serve the track's audio file from
// stubs/data/audio/ and user/subscription/log keeps the posted play logs in memory. Plain calls
// need an oauth_consumer_key (the driver's interceptor adds it, with country, imageSize and
// usageTypes); the signed URLs (stream, download, log, signed batch look-ups) must carry a valid
// OAuth 1.0a HMAC-SHA1 query-string signature made with the app's consumer key and secret.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.IntFunction;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class SevenDigitalServer implements HttpHandler {

    private static final String PREFIX = "/7digital/1.2/";
    private static final int DEFAULT_IMAGE_SIZE = 50;

    /** Consumer key → secret: the app's own pair from ROKUtils.SevenDigitalUtils. */
    private static final Map<String, String> CONSUMERS = new HashMap<>();

    static {
        CONSUMERS.put("YOUR_7DIGITAL_CONSUMER_KEY", "YOUR_7DIGITAL_CONSUMER_SECRET");
    }

    private final Catalogue catalogue;
    /** Play logs posted to user/subscription/log, oldest first. */
    private final List<Map<String, String>> playLogs = new ArrayList<>();

    SevenDigitalServer(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    List<Map<String, String>> playLogs() {
        synchronized (playLogs) {
            return new ArrayList<>(playLogs);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (RuntimeException e) {
            sendError(exchange, 500, 9001, "Internal failure: " + e);
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(PREFIX.length());
        if (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        Map<String, String> q = LocalServers.query(exchange);

        boolean signedEndpoint = endpoint.equals("stream/subscription") || endpoint.equals("track/download")
                || endpoint.equals("user/subscription/log");
        // Any call carrying an oauth_signature is checked as a signed URL, even on endpoints that
        // only need a consumer key; an unsigned call on those endpoints passes with just a known
        // oauth_consumer_key, and no other credential is checked.
        if (signedEndpoint || q.containsKey("oauth_signature")) {
            String problem = checkSignature(exchange);
            if (problem != null) {
                sendError(exchange, 401, 2002, problem);
                return;
            }
        } else if (!CONSUMERS.containsKey(q.get("oauth_consumer_key"))) {
            sendError(exchange, 401, 2002, "Missing or unknown oauth_consumer_key");
            return;
        }

        boolean post = "POST".equals(exchange.getRequestMethod());
        if (post != endpoint.equals("user/subscription/log")) {
            sendError(exchange, 405, 1003, "Method " + exchange.getRequestMethod() + " not allowed on " + endpoint);
            return;
        }

        int imageSize = LocalServers.intParam(q, "imageSize", DEFAULT_IMAGE_SIZE);
        switch (endpoint) {
            case "release/details":
                releaseDetails(exchange, q, imageSize);
                break;
            case "release/details/batch":
                releaseDetailsBatch(exchange, q, imageSize);
                break;
            case "release/search":
                releaseSearch(exchange, q, imageSize);
                break;
            case "release/tracks":
                releaseTracks(exchange, q, imageSize);
                break;
            case "artist/details":
                artistDetails(exchange, q, imageSize);
                break;
            case "artist/releases":
                artistReleases(exchange, q, imageSize);
                break;
            case "artist/search":
                artistSearch(exchange, q, imageSize);
                break;
            case "artist/toptracks":
                artistTopTracks(exchange, q, imageSize);
                break;
            case "artist/similar":
                artistSimilar(exchange, q, imageSize);
                break;
            case "track/details":
                trackDetails(exchange, q, imageSize);
                break;
            case "track/details/batch":
                trackDetailsBatch(exchange, q, imageSize);
                break;
            case "track/search":
                trackSearch(exchange, q, imageSize);
                break;
            case "stream/subscription":
                audio(exchange, q, true);
                break;
            case "track/download":
                audio(exchange, q, false);
                break;
            case "user/subscription/log":
                subscriptionLog(exchange, q);
                break;
            default:
                sendError(exchange, 404, 1001, "Unknown method " + endpoint);
        }
    }

    // --- Releases ---------------------------------------------------------------------------------

    private void releaseDetails(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        Catalogue.Release r = found(exchange, catalogue.release(LocalServers.intParam(q, "releaseid", -1)), "Release");
        if (r == null) {
            return;
        }
        sendOk(exchange, "release", catalogue.releaseJson(r, imageSize));
    }

    /** Unknown IDs are left out; the answer keeps the order of the request. */
    private void releaseDetailsBatch(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        sendBatch(exchange, q.get("releaseids"), "releaseids", catalogue::release,
                r -> catalogue.releaseJson(r, imageSize), "releases");
    }

    /** Matches the release title or its artist's name. */
    private void releaseSearch(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        String term = searchTerm(exchange, q);
        if (term == null) {
            return;
        }
        List<Scored> hits = new ArrayList<>();
        for (Catalogue.Release r : catalogue.releases()) {
            String artistName = catalogue.artistOf(r).name;
            if (Catalogue.contains(r.title, term) || Catalogue.contains(artistName, term)) {
                hits.add(new Scored(Math.max(score(r.title, term), score(artistName, term) * 0.8), r.title, r));
            }
        }
        sendSearchResults(exchange, q, hits, "release", item -> catalogue.releaseJson((Catalogue.Release) item, imageSize));
    }

    /** The driver reads "tracks" as an array of track objects. */
    private void releaseTracks(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        Catalogue.Release r = found(exchange, catalogue.release(LocalServers.intParam(q, "releaseid", -1)), "Release");
        if (r == null) {
            return;
        }
        JsonArray tracks = new JsonArray();
        for (Catalogue.Track t : catalogue.tracksOf(r.id)) {
            tracks.add(catalogue.trackJson(t, imageSize));
        }
        sendOk(exchange, "tracks", tracks);
    }

    // --- Artists ----------------------------------------------------------------------------------

    private void artistDetails(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        Catalogue.Artist a = artist(exchange, q);
        if (a == null) {
            return;
        }
        sendOk(exchange, "artist", catalogue.artistJson(a, imageSize));
    }

    /** Newest first, paged; the reply carries page, pageSize and totalItems for the driver's walk. */
    private void artistReleases(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        Catalogue.Artist a = artist(exchange, q);
        if (a == null) {
            return;
        }
        sendPaged(exchange, q, catalogue.releasesOf(a.id), r -> catalogue.releaseJson(r, imageSize), "releases", "releases");
    }

    private void artistSearch(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        String term = searchTerm(exchange, q);
        if (term == null) {
            return;
        }
        List<Scored> hits = new ArrayList<>();
        for (Catalogue.Artist a : catalogue.artists()) {
            if (Catalogue.contains(a.name, term) || Catalogue.contains(a.sortName, term)) {
                hits.add(new Scored(Math.max(score(a.name, term), score(a.sortName, term)), a.name, a));
            }
        }
        sendSearchResults(exchange, q, hits, "artist", item -> catalogue.artistJson((Catalogue.Artist) item, imageSize));
    }

    /** The artist's tracks by popularity, pageSize of them (the driver's reqTrackCount). */
    private void artistTopTracks(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        Catalogue.Artist a = artist(exchange, q);
        if (a == null) {
            return;
        }
        sendPaged(exchange, q, catalogue.tracksOfArtist(a.id), t -> catalogue.trackJson(t, imageSize), "tracks", "track");
    }

    private void artistSimilar(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        Catalogue.Artist a = artist(exchange, q);
        if (a == null) {
            return;
        }
        sendPaged(exchange, q, catalogue.similarTo(a), s -> catalogue.artistJson(s, imageSize), "artists", "artist");
    }

    /** The artist the artistid parameter names, or null after answering 404. */
    private Catalogue.Artist artist(HttpExchange exchange, Map<String, String> q) throws IOException {
        return found(exchange, catalogue.artist(LocalServers.intParam(q, "artistid", -1)), "Artist");
    }

    // --- Tracks -----------------------------------------------------------------------------------

    private void trackDetails(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        Catalogue.Track t = found(exchange, catalogue.track(LocalServers.intParam(q, "trackid", -1)), "Track");
        if (t == null) {
            return;
        }
        sendOk(exchange, "track", catalogue.trackJson(t, imageSize));
    }

    /** trackIds (the driver) or trackids; unknown IDs are left out. */
    private void trackDetailsBatch(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        String raw = q.containsKey("trackIds") ? q.get("trackIds") : q.get("trackids");
        sendBatch(exchange, raw, "trackIds", catalogue::track, t -> catalogue.trackJson(t, imageSize), "tracks");
    }

    /** Matches the track title, its artist's name or its release title. */
    private void trackSearch(HttpExchange exchange, Map<String, String> q, int imageSize) throws IOException {
        String term = searchTerm(exchange, q);
        if (term == null) {
            return;
        }
        List<Scored> hits = new ArrayList<>();
        for (Catalogue.Track t : catalogue.tracks()) {
            String artistName = catalogue.artistOf(t).name;
            String releaseTitle = catalogue.release(t.releaseId).title;
            if (Catalogue.contains(t.title, term) || Catalogue.contains(artistName, term)
                    || Catalogue.contains(releaseTitle, term)) {
                double s = Math.max(score(t.title, term),
                        Math.max(score(artistName, term), score(releaseTitle, term)) * 0.8);
                hits.add(new Scored(s, t.title, t));
            }
        }
        sendSearchResults(exchange, q, hits, "track", item -> catalogue.trackJson((Catalogue.Track) item, imageSize));
    }

    // --- Signed: streams, downloads, play logs ----------------------------------------------------

    /**
     * The track's audio file. A subscription stream also needs a known subscriber (userId, the
     * SevenDigitalUserID of a user in lambda.json; 305 when that subscription has expired) and a
     * track cleared for streaming. A single
     * "Range: bytes=a-b" is honoured.
     */
    private void audio(HttpExchange exchange, Map<String, String> q, boolean stream) throws IOException {
        Catalogue.Track t = found(exchange, catalogue.track(LocalServers.intParam(q, "trackId", -1)), "Track");
        if (t == null) {
            return;
        }
        if (stream) {
            if (!subscriber(exchange, q)) {
                return;
            }
            if (LambdaServer.isExpired(q.get("userId"))) {
                sendError(exchange, 305, 2005, "User " + q.get("userId") + " has an expired subscription");
                return;
            }
            if (!t.streamable) {
                sendError(exchange, 403, 2004, "Track " + t.id + " is not available for streaming");
                return;
            }
        }
        File file = new File(new File(LocalServers.dataDir(), "audio"), t.audio);
        byte[] bytes = Files.readAllBytes(file.toPath());
        String type = t.audio.endsWith(".mp3") ? "audio/mpeg" : "audio/wav";

        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only a single bytes range is honoured: a header listing several ranges, or using another
        // unit, is ignored and the whole file is sent with 200 rather than a multipart reply.
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ends = range.substring(6).split("-", -1);
            try {
                if (!ends[0].isEmpty()) {
                    from = Integer.parseInt(ends[0].trim());
                    if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                        to = Math.min(to, Integer.parseInt(ends[1].trim()));
                    }
                } else if (ends.length > 1) {
                    from = Math.max(0, bytes.length - Integer.parseInt(ends[1].trim()));
                }
            } catch (NumberFormatException e) {
                from = bytes.length;
            }
            if (from >= bytes.length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                LocalServers.send(exchange, 416, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        int length = to - from + 1;
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes, from, length);
        out.close();
        exchange.close();
    }

    /** Keeps the posted play log with its userId and trackId. */
    private void subscriptionLog(HttpExchange exchange, Map<String, String> q) throws IOException {
        // Only the presence of a <playLog> tag is checked; the XML body is stored as text, not
        // parsed, and the logs live only in this server's memory, so they are lost when it stops.
        String body = LocalServers.readBody(exchange);
        if (!body.contains("<playLog>")) {
            sendError(exchange, 400, 1001, "Body must be a playLog document");
            return;
        }
        if (!subscriber(exchange, q)) {
            return;
        }
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("userId", q.get("userId"));
        entry.put("trackId", q.get("trackId"));
        entry.put("body", body);
        int count;
        synchronized (playLogs) {
            playLogs.add(entry);
            count = playLogs.size();
        }
        JsonObject reply = ok();
        reply.addProperty("logged", count);
        LocalServers.sendJson(exchange, 200, reply);
    }

    /**
     * Checks a two-legged OAuth 1.0a signature carried in the query string (as signpost's
     * DefaultOAuthConsumer.sign(String) makes it: HMAC-SHA1, signed as GET, empty token secret).
     * Returns null when valid, otherwise the reason.
     */
    private static String checkSignature(HttpExchange exchange) {
        List<String[]> pairs = LocalServers.rawQuery(exchange.getRequestURI().getRawQuery());
        String key = null;
        String signature = null;
        String method = null;
        TreeMap<String, TreeSet<String>> params = new TreeMap<>();
        for (String[] pair : pairs) {
            if (pair[0].equals("oauth_signature")) {
                signature = pair[1];
                continue;
            }
            if (pair[0].equals("realm")) {
                continue;
            }
            if (pair[0].equals("oauth_consumer_key")) {
                key = pair[1];
            }
            if (pair[0].equals("oauth_signature_method")) {
                method = pair[1];
            }
            String name = percentEncode(pair[0]);
            TreeSet<String> values = params.get(name);
            if (values == null) {
                values = new TreeSet<>();
                params.put(name, values);
            }
            values.add(percentEncode(pair[1]));
        }
        if (signature == null || key == null) {
            return "Request is not signed";
        }
        String secret = CONSUMERS.get(key);
        if (secret == null) {
            return "Unknown consumer key " + key;
        }
        if (!"HMAC-SHA1".equals(method)) {
            return "Unsupported signature method " + method;
        }
        StringBuilder normalized = new StringBuilder();
        for (Map.Entry<String, TreeSet<String>> e : params.entrySet()) {
            for (String value : e.getValue()) {
                if (normalized.length() > 0) {
                    normalized.append('&');
                }
                normalized.append(e.getKey()).append('=').append(value);
            }
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort();
        }
        String url = "http://" + host.toLowerCase() + exchange.getRequestURI().getRawPath();
        String base = "GET&" + percentEncode(url) + "&" + percentEncode(normalized.toString());
        String expected;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            // The token secret after the ampersand is always empty here: only two-legged
            // signatures verify, and a URL signed with an access token's secret is rejected.
            mac.init(new SecretKeySpec((percentEncode(secret) + "&").getBytes("UTF-8"), "HmacSHA1"));
            expected = java.util.Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes("UTF-8")));
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            return "Signature check failed: " + e;
        }
        // The signatures are compared as decoded text with String.equals, so a signature that is
        // not percent-encoded the way rawQuery expects never matches.
        return expected.equals(signature) ? null : "Invalid signature";
    }

    private static String percentEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- Shared -----------------------------------------------------------------------------------

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        return reply;
    }

    private static void sendError(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("errorMessage", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.add("error", error);
        LocalServers.sendJson(exchange, status, reply);
    }

    /** 200 with {"status":"ok", key: value}. */
    private static void sendOk(HttpExchange exchange, String key, JsonElement value) throws IOException {
        JsonObject reply = ok();
        reply.add(key, value);
        LocalServers.sendJson(exchange, 200, reply);
    }

    /** The item, or null after answering 404 "<what> not found". */
    private static <T> T found(HttpExchange exchange, T item, String what) throws IOException {
        if (item == null) {
            sendError(exchange, 404, 2001, what + " not found");
        }
        return item;
    }

    /** Whether the userId parameter names a subscriber; when not, answers 403. */
    private static boolean subscriber(HttpExchange exchange, Map<String, String> q) throws IOException {
        if (LambdaServer.isSubscriber(q.get("userId"))) {
            return true;
        }
        sendError(exchange, 403, 2003, "User " + q.get("userId") + " has no subscription");
        return false;
    }

    /** The trimmed q parameter, or null after answering 400 when it is missing or blank. */
    private static String searchTerm(HttpExchange exchange, Map<String, String> q) throws IOException {
        String term = LocalServers.textParam(q, "q");
        if (term == null) {
            sendError(exchange, 400, 1001, "Missing parameter q");
        }
        return term;
    }

    /**
     * The items of the ID list (param, for the error) that lookup knows, as json gives them, in the
     * order of the request: {"items": {key: [...]}}.
     */
    private static <T> void sendBatch(HttpExchange exchange, String raw, String param, IntFunction<T> lookup,
            Function<T, JsonObject> json, String key) throws IOException {
        List<Integer> ids = idList(raw);
        if (ids == null) {
            sendError(exchange, 400, 1001, "Missing parameter " + param);
            return;
        }
        JsonArray found = new JsonArray();
        for (int id : ids) {
            T item = lookup.apply(id);
            if (item != null) {
                found.add(json.apply(item));
            }
        }
        JsonObject items = new JsonObject();
        items.add(key, found);
        sendOk(exchange, "items", items);
    }

    /** The requested page of all: {listKey: {page, pageSize, totalItems, itemKey: [each as json gives it]}}. */
    private static <T> void sendPaged(HttpExchange exchange, Map<String, String> q, List<T> all,
            Function<T, JsonObject> json, String listKey, String itemKey) throws IOException {
        // Paged lists default to 10 items per page here, and pageSize is clamped to 1..100 by
        // Page, so larger requests get at most 100 items.
        Page page = new Page(q, all.size(), 10);
        JsonArray items = new JsonArray();
        for (T item : page.slice(all)) {
            items.add(json.apply(item));
        }
        JsonObject list = page.json();
        list.add(itemKey, items);
        sendOk(exchange, listKey, list);
    }

    /** The hits, best first, paged, each as {"type": type, "score", type: the item as json gives it}. */
    private static void sendSearchResults(HttpExchange exchange, Map<String, String> q, List<Scored> hits,
            String type, Function<Object, JsonObject> json) throws IOException {
        sendPaged(exchange, q, sorted(hits), hit -> {
            JsonObject result = new JsonObject();
            result.addProperty("type", type);
            result.addProperty("score", hit.score);
            result.add(type, json.apply(hit.item));
            return result;
        }, "searchResults", "searchResult");
    }

    /** "1,2, 3" → [1, 2, 3]; null when the parameter is missing or holds no number. */
    private static List<Integer> idList(String raw) {
        if (raw == null) {
            return null;
        }
        List<Integer> ids = new ArrayList<>();
        for (String part : raw.split(",")) {
            try {
                ids.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // not an ID: skipped
            }
        }
        return ids.isEmpty() ? null : ids;
    }

    /** 100 for an exact (case-insensitive) match, else the share of the name the query covers. */
    private static double score(String text, String term) {
        if (text == null || !Catalogue.contains(text, term)) {
            return 0;
        }
        if (text.equalsIgnoreCase(term)) {
            return 100;
        }
        // The score is this stub's own formula (term length over text length, plus 10 for a prefix
        // match, capped at 99), so result order and score values come from it alone: a four-letter
        // term matching the start of a ten-letter name scores 40 + 10 = 50.
        double s = 100.0 * term.length() / text.length();
        if (text.toLowerCase().startsWith(term.toLowerCase())) {
            s += 10;
        }
        return Math.round(Math.min(99, s) * 10) / 10.0;
    }

    private static List<Scored> sorted(List<Scored> hits) {
        Collections.sort(hits, (a, b) -> {
            int c = Double.compare(b.score, a.score);
            return c != 0 ? c : a.name.compareToIgnoreCase(b.name);
        });
        return hits;
    }

    private static final class Scored {
        final double score;
        final String name;
        final Object item;

        Scored(double score, String name, Object item) {
            this.score = score;
            this.name = name;
            this.item = item;
        }
    }

    /** page (from 1) and pageSize (1..100) of the request, over totalItems. */
    private static final class Page {
        final int page;
        final int pageSize;
        final int totalItems;

        Page(Map<String, String> q, int totalItems, int defaultSize) {
            this.page = Math.max(1, LocalServers.intParam(q, "page", 1));
            this.pageSize = Math.min(100, Math.max(1, LocalServers.intParam(q, "pageSize", defaultSize)));
            this.totalItems = totalItems;
        }

        <T> List<T> slice(List<T> all) {
            long from = (long) (page - 1) * pageSize;
            if (from >= all.size()) {
                return new ArrayList<>();
            }
            return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("page", page);
            o.addProperty("pageSize", pageSize);
            o.addProperty("totalItems", totalItems);
            return o;
        }
    }
}
