// Local replacement for the playback SDK's servers (com.torraria), for running the app here: the
// REST API the SDK's Retrofit services call (torraria.api.url = <base>/torraria/api), the metering
// notification server (torraria.metering.url = <base>/torraria/metering) and the audio the stream
// URLs point at (<base>/torraria/audio/...). Everything is computed from stubs/data/torraria.json
// (client apps, metering keys, users with subscription, entitlements and tokens, tracks, stations);
// what is issued or stored (tokens, codes, playback sessions, tuning, feedback, events, metering
// posts) stays in memory.
//
// API (/torraria/api):
//   GET  /oauth/authorize?client_id&redirect_uri&response_type=code   sign-in form (the login URL)
//   POST /oauth/authorize  (form username, password, client_id, redirect_uri) → 302 redirect_uri?code=
//   POST /oauth/token      (form client_id, client_secret, grant_type=authorization_code + code, or
//                           grant_type=refresh_token + refresh_token) → {access_token, refresh_token,
//                           expires_in}; a refresh replaces both tokens of that sign-in
//   GET  /users/me                         the token's user: subscription, entitlements
//   GET  /tracks/{id}                      public track metadata with its previewURL (the sample)
//   GET  /streams?track&format&bitrate     a stream URL of the full track, for entitled users only
//   GET  /sessions?apikey                  opens the user's playback session (replaces any earlier
//                                          one: one device plays at a time)
//   GET  /sessions/{id}/validate?apikey&track&context  valid only for the user's current session,
//                                          an entitled user and a known track
//   GET  /stations/{id}/tracks?offset&limit  the next tracks dealt to the user (tuning applied,
//                                          disliked tracks left out) and the station's meta
//   PUT  /stations/{id}/tuning   {variety, popularity}   tunable stations only
//   POST /stations/{id}/feedback (form track, event)   like, dislike (no event clears them), play, skip
//   POST /events    a play_start / play_stop event of the token's user;  GET /events  the user's events
// A request needing a user without a valid Bearer token (unknown or expired) gets 401; a user not
// entitled to full tracks gets 403; unknown things 404.
// Metering (/torraria/metering, HTTP Basic with a key of meteringKeys):
//   POST /notification/event/user/playbackStart | playbackStop   → 202, stored; a bad key 401 and a
//   body without trackId 400, both with an XML <error code description/>;  GET .../records  the posts.
// Audio: /torraria/audio/full/{streamId} (a URL /streams issued) and /torraria/audio/sample/{trackId}
// (the first previewMillis of the track).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TorrariaServer implements HttpHandler {

    private static final String API = "/torraria/api";
    private static final String METERING = "/torraria/metering/notification/event/user/";
    private static final String AUDIO = "/torraria/audio/";

    private final JsonObject data;
    private final File audioDir;
    /** access token → [user id, expiry millis, refresh token] */
    private final Map<String, Object[]> accessTokens = new HashMap<>();
    /** refresh token → user id */
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** authorization code → [user id, client id] (used once) */
    private final Map<String, String[]> codes = new HashMap<>();
    /** user id → current playback session id */
    private final Map<String, String> playbackSessions = new HashMap<>();
    /** stream id → track id */
    private final Map<String, String> streams = new HashMap<>();
    /** user|station → [variety, popularity] */
    private final Map<String, int[]> tunings = new HashMap<>();
    /** user|station → how many tracks were dealt */
    private final Map<String, Integer> cursors = new HashMap<>();
    /** user|station|track → "like" or "dislike" */
    private final Map<String, String> likes = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> meteringPosts = new ArrayList<>();

    TorrariaServer(File dataFile, File audioDir) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
            this.data = new JsonParser().parse(reader).getAsJsonObject();
        }
        this.audioDir = audioDir;
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            for (JsonElement t : user.getAsJsonArray("tokens")) {
                JsonObject token = t.getAsJsonObject();
                String userId = user.get("id").getAsString();
                accessTokens.put(token.get("access").getAsString(),
                        new Object[] {userId, token.get("expiresAt").getAsLong(), token.get("refresh").getAsString()});
                refreshTokens.put(token.get("refresh").getAsString(), userId);
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            if (path.startsWith(AUDIO)) {
                audio(ex, path.substring(AUDIO.length()));
            } else if (path.startsWith(METERING)) {
                metering(ex, method, path.substring(METERING.length()));
            } else if (path.startsWith(API + "/")) {
                api(ex, method, path.substring(API.length()));
            } else {
                error(ex, 404, "Unknown resource " + path);
            }
        } catch (RuntimeException e) {
            error(ex, 400, "Bad request: " + e);
        }
    }

    // --- API ----------------------------------------------------------------------------------

    private void api(HttpExchange ex, String method, String path) throws IOException {
        Map<String, String> q = LocalServers.query(ex);
        Matcher m;
        if (path.equals("/oauth/authorize")) {
            authorize(ex, method, q);
            return;
        }
        if (path.equals("/oauth/token") && method.equals("POST")) {
            token(ex, form(ex));
            return;
        }
        if ((m = match("/tracks/([^/]+)", path)) != null && method.equals("GET")) {
            JsonObject track = track(m.group(1));
            if (track == null) {
                error(ex, 404, "No track " + m.group(1));
            } else {
                LocalServers.sendJson(ex, 200, trackJson(track));
            }
            return;
        }
        JsonObject user = bearerUser(ex);
        if (user == null) {
            error(ex, 401, "Invalid or expired access token");
            return;
        }
        String userId = user.get("id").getAsString();
        if (path.equals("/users/me") && method.equals("GET")) {
            JsonObject body = new JsonObject();
            JsonObject u = new JsonObject();
            u.addProperty("id", userId);
            u.add("subscription", user.get("subscription"));
            u.add("entitlements", user.get("entitlements"));
            body.add("user", u);
            LocalServers.sendJson(ex, 200, body);
        } else if (path.equals("/streams") && method.equals("GET")) {
            streams(ex, user, q);
        } else if (path.equals("/sessions") && method.equals("GET")) {
            if (client(q.get("apikey")) == null) {
                error(ex, 403, "Unknown apikey");
                return;
            }
            String id = "pls." + UUID.randomUUID().toString().substring(0, 8);
            playbackSessions.put(userId, id);
            LocalServers.sendJson(ex, 200, session(id, entitled(user)));
        } else if ((m = match("/sessions/([^/]+)/validate", path)) != null && method.equals("GET")) {
            boolean valid = client(q.get("apikey")) != null && m.group(1).equals(playbackSessions.get(userId))
                    && entitled(user) && track(q.get("track")) != null;
            LocalServers.sendJson(ex, 200, session(m.group(1), valid));
        } else if ((m = match("/stations/([^/]+)/(tracks|tuning|feedback)", path)) != null) {
            station(ex, method, user, m.group(1), m.group(2), q);
        } else if (path.equals("/events")) {
            if (method.equals("POST")) {
                JsonObject event = new JsonParser().parse(LocalServers.readBody(ex)).getAsJsonObject();
                String type = event.has("type") ? event.get("type").getAsString() : "";
                if (!type.equals("play_start") && !type.equals("play_stop") || !event.has("playbackLog")) {
                    error(ex, 400, "Not a play event");
                    return;
                }
                event.addProperty("receivedFor", userId);
                events.add(event);
                LocalServers.send(ex, 204, "application/json", new byte[0]);
            } else {
                JsonArray list = new JsonArray();
                for (JsonObject e : events) {
                    if (userId.equals(e.get("receivedFor").getAsString())) {
                        list.add(e);
                    }
                }
                LocalServers.sendJson(ex, 200, list);
            }
        } else {
            error(ex, 404, "Unknown resource " + path);
        }
    }

    /** The sign-in page of the login URL; a right password sends the browser on with a code. */
    private void authorize(HttpExchange ex, String method, Map<String, String> q) throws IOException {
        if (method.equals("GET")) {
            if (client(q.get("client_id")) == null || !"code".equals(q.get("response_type")) || q.get("redirect_uri") == null) {
                error(ex, 400, "Unknown client or bad request");
                return;
            }
            String page = "<html><body><form method=\"post\" action=\"" + API + "/oauth/authorize\">"
                    + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                    + "<input type=\"hidden\" name=\"client_id\" value=\"" + q.get("client_id") + "\"/>"
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + q.get("redirect_uri").replace("\"", "&quot;") + "\"/>"
                    + "<button type=\"submit\">Sign in</button></form></body></html>";
            LocalServers.send(ex, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
            return;
        }
        Map<String, String> f = form(ex);
        JsonObject user = null;
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject candidate = u.getAsJsonObject();
            if (candidate.get("username").getAsString().equals(f.get("username"))
                    && candidate.get("password").getAsString().equals(f.get("password"))) {
                user = candidate;
            }
        }
        if (client(f.get("client_id")) == null || f.get("redirect_uri") == null) {
            error(ex, 400, "Unknown client");
        } else if (user == null) {
            error(ex, 401, "Wrong user name or password");
        } else {
            String code = "code-" + UUID.randomUUID();
            codes.put(code, new String[] {user.get("id").getAsString(), f.get("client_id")});
            String target = f.get("redirect_uri");
            ex.getResponseHeaders().set("Location",
                    target + (target.contains("?") ? "&" : "?") + "code=" + URLEncoder.encode(code, "UTF-8"));
            LocalServers.send(ex, 302, "text/plain", new byte[0]);
        }
    }

    private void token(HttpExchange ex, Map<String, String> f) throws IOException {
        JsonObject client = client(f.get("client_id"));
        if (client == null || !client.get("secret").getAsString().equals(f.get("client_secret"))) {
            error(ex, 401, "Unknown client");
            return;
        }
        String userId;
        if ("authorization_code".equals(f.get("grant_type"))) {
            String[] code = codes.remove(f.get("code"));
            if (code == null || !code[1].equals(f.get("client_id"))) {
                error(ex, 400, "Invalid code");
                return;
            }
            userId = code[0];
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            userId = refreshTokens.remove(f.get("refresh_token"));
            if (userId == null) {
                error(ex, 400, "Invalid refresh token");
                return;
            }
            // the refreshed sign-in's access tokens end with it
            accessTokens.values().removeIf(v -> f.get("refresh_token").equals(v[2]));
        } else {
            error(ex, 400, "Unsupported grant_type");
            return;
        }
        JsonObject user = user(userId);
        long seconds = (user.has("accessTokenSeconds") ? user : data).get("accessTokenSeconds").getAsLong();
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        accessTokens.put(access, new Object[] {userId, System.currentTimeMillis() + seconds * 1000, refresh});
        refreshTokens.put(refresh, userId);
        JsonObject body = new JsonObject();
        body.addProperty("access_token", access);
        body.addProperty("refresh_token", refresh);
        body.addProperty("expires_in", seconds);
        LocalServers.sendJson(ex, 200, body);
    }

    private void streams(HttpExchange ex, JsonObject user, Map<String, String> q) throws IOException {
        JsonObject track = track(q.get("track"));
        if (track == null) {
            error(ex, 404, "No track " + q.get("track"));
            return;
        }
        if (!entitled(user)) {
            error(ex, 403, "The subscription does not cover full tracks");
            return;
        }
        JsonObject format = null;
        for (JsonElement f : track.getAsJsonArray("formats")) {
            JsonObject candidate = f.getAsJsonObject();
            if (candidate.get("name").getAsString().equals(q.get("format"))
                    && String.valueOf(candidate.get("bitrate").getAsInt()).equals(q.get("bitrate"))) {
                format = candidate;
            }
        }
        if (format == null) {
            error(ex, 404, "The track has no format " + q.get("format") + " " + q.get("bitrate"));
            return;
        }
        String streamId = UUID.randomUUID().toString();
        streams.put(streamId, track.get("id").getAsString());
        JsonObject f = new JsonObject();
        f.addProperty("type", "format");
        f.addProperty("bitrate", format.get("bitrate").getAsInt());
        f.addProperty("name", format.get("name").getAsString());
        JsonObject stream = new JsonObject();
        stream.addProperty("type", "stream");
        stream.add("format", f);
        stream.addProperty("url", LocalServers.getBaseUrl() + AUDIO + "full/" + streamId);
        JsonArray list = new JsonArray();
        list.add(stream);
        JsonObject body = new JsonObject();
        body.add("streams", list);
        LocalServers.sendJson(ex, 200, body);
    }

    private void station(HttpExchange ex, String method, JsonObject user, String stationId, String what,
                         Map<String, String> q) throws IOException {
        JsonObject station = null;
        for (JsonElement s : data.getAsJsonArray("stations")) {
            if (s.getAsJsonObject().get("id").getAsString().equals(stationId)) {
                station = s.getAsJsonObject();
            }
        }
        if (station == null) {
            error(ex, 404, "No station " + stationId);
            return;
        }
        String key = user.get("id").getAsString() + "|" + stationId;
        JsonObject meta = station.getAsJsonObject("meta").deepCopy();
        int[] tuning = tunings.get(key);
        if (tuning != null) {
            meta.addProperty("variety", tuning[0]);
            meta.addProperty("popularity", tuning[1]);
        }
        if (what.equals("tracks") && method.equals("GET")) {
            final int popularity = meta.get("popularity").getAsInt();
            List<JsonObject> pool = new ArrayList<>();
            for (JsonElement id : station.getAsJsonArray("tracks")) {
                if (!"dislike".equals(likes.get(key + "|" + id.getAsString()))) {
                    pool.add(track(id.getAsString()));
                }
            }
            // closest to the tuned popularity first
            Collections.sort(pool, Comparator.comparingInt(t -> Math.abs(t.get("popularity").getAsInt() - popularity)));
            int limit = LocalServers.intParam(q, "limit", 5);
            int dealt = cursors.containsKey(key) ? cursors.get(key) : 0;
            int start = dealt + LocalServers.intParam(q, "offset", 0);
            JsonArray tracks = new JsonArray();
            for (int i = 0; i < limit && !pool.isEmpty(); i++) {
                tracks.add(trackJson(pool.get((start + i) % pool.size())));
            }
            cursors.put(key, start + tracks.size());
            JsonObject body = new JsonObject();
            body.add("tracks", tracks);
            body.add("meta", meta);
            LocalServers.sendJson(ex, 200, body);
        } else if (what.equals("tuning") && method.equals("PUT")) {
            if (!meta.get("isTunable").getAsBoolean()) {
                error(ex, 403, "Station " + stationId + " is not tunable");
                return;
            }
            JsonObject body = new JsonParser().parse(LocalServers.readBody(ex)).getAsJsonObject();
            int variety = body.get("variety").getAsInt();
            int pop = body.get("popularity").getAsInt();
            if (variety < 0 || variety > 100 || pop < 0 || pop > 100) {
                error(ex, 400, "variety and popularity go from 0 to 100");
                return;
            }
            tunings.put(key, new int[] {variety, pop});
            cursors.remove(key);
            LocalServers.send(ex, 204, "application/json", new byte[0]);
        } else if (what.equals("feedback") && method.equals("POST")) {
            Map<String, String> f = form(ex);
            String trackId = f.get("track");
            boolean inStation = false;
            for (JsonElement id : station.getAsJsonArray("tracks")) {
                inStation |= id.getAsString().equals(trackId);
            }
            String event = f.get("event");
            if (!inStation || event != null && !event.matches("like|dislike|play|skip|unplay|favorite|unfavorite")) {
                error(ex, inStation ? 400 : 404, "Bad feedback");
                return;
            }
            if (event == null) {
                likes.remove(key + "|" + trackId);
            } else if (event.equals("like") || event.equals("dislike")) {
                likes.put(key + "|" + trackId, event);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("user", user.get("id").getAsString());
            entry.addProperty("station", stationId);
            entry.addProperty("track", trackId);
            entry.addProperty("event", event);
            feedback.add(entry);
            LocalServers.send(ex, 204, "application/json", new byte[0]);
        } else {
            error(ex, 405, "Method not allowed");
        }
    }

    // --- Metering --------------------------------------------------------------------------------

    private void metering(HttpExchange ex, String method, String what) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String key = null;
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                key = new String(Base64.getDecoder().decode(auth.substring(6).trim()), "UTF-8");
            } catch (IllegalArgumentException e) {
                key = null;
            }
        }
        boolean known = false;
        for (JsonElement k : data.getAsJsonArray("meteringKeys")) {
            known |= k.getAsString().equals(key);
        }
        if (!known) {
            xmlError(ex, 401, "Unknown notification key");
            return;
        }
        if (method.equals("GET") && what.equals("records")) {
            JsonArray list = new JsonArray();
            for (JsonObject post : meteringPosts) {
                if (key.equals(post.get("key").getAsString())) {
                    list.add(post);
                }
            }
            LocalServers.sendJson(ex, 200, list);
            return;
        }
        if (!method.equals("POST") || !what.equals("playbackStart") && !what.equals("playbackStop")) {
            xmlError(ex, 404, "Unknown resource");
            return;
        }
        JsonObject record = new JsonParser().parse(LocalServers.readBody(ex)).getAsJsonObject();
        if (!record.has("trackId") || !record.has("started") || what.equals("playbackStop") && !record.has("duration")) {
            xmlError(ex, 400, "A " + what + " needs trackId, started" + (what.equals("playbackStop") ? " and duration" : ""));
            return;
        }
        record.addProperty("event", what);
        record.addProperty("key", key);
        meteringPosts.add(record);
        LocalServers.send(ex, 202, "application/json", new byte[0]);
    }

    // --- Audio -------------------------------------------------------------------------------------

    private void audio(HttpExchange ex, String rest) throws IOException {
        String trackId = null;
        boolean sample = rest.startsWith("sample/");
        if (sample) {
            trackId = rest.substring("sample/".length());
        } else if (rest.startsWith("full/")) {
            trackId = streams.get(rest.substring("full/".length()));
        }
        JsonObject track = trackId == null ? null : track(trackId);
        if (track == null) {
            LocalServers.send(ex, sample ? 404 : 403, "text/plain", "No such audio".getBytes("UTF-8"));
            return;
        }
        byte[] wav = Files.readAllBytes(new File(audioDir, track.get("audio").getAsString()).toPath());
        if (sample) {
            // canonical 44-byte header: 8 bytes per ms at 8 kHz 16-bit mono, taken from the byte rate
            int byteRate = (wav[28] & 0xff) | (wav[29] & 0xff) << 8 | (wav[30] & 0xff) << 16 | (wav[31] & 0xff) << 24;
            int dataLength = Math.min(wav.length - 44, (int) ((long) byteRate * data.get("previewMillis").getAsInt() / 1000));
            byte[] cut = new byte[44 + dataLength];
            System.arraycopy(wav, 0, cut, 0, cut.length);
            putInt(cut, 4, 36 + dataLength);
            putInt(cut, 40, dataLength);
            wav = cut;
        }
        LocalServers.send(ex, 200, "audio/wav", wav);
    }

    private static void putInt(byte[] b, int at, int value) {
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    // --- Data -------------------------------------------------------------------------------------

    private JsonObject client(String apiKey) {
        for (JsonElement c : data.getAsJsonArray("clients")) {
            if (c.getAsJsonObject().get("apiKey").getAsString().equals(apiKey)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String id) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("id").getAsString().equals(id)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject track(String id) {
        for (JsonElement t : data.getAsJsonArray("tracks")) {
            if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user of a valid Bearer token, or null for none, an unknown or an expired one. */
    private JsonObject bearerUser(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Object[] token = auth == null || !auth.startsWith("Bearer ") ? null : accessTokens.get(auth.substring(7).trim());
        if (token == null || (Long) token[1] <= System.currentTimeMillis()) {
            return null;
        }
        return user((String) token[0]);
    }

    /** Full tracks: a paying or trial subscription that has not run out, with the entitlement. */
    private static boolean entitled(JsonObject user) {
        JsonObject s = user.getAsJsonObject("subscription");
        String state = s.get("state").getAsString();
        return (state.equals("PAYING") || state.equals("TRIAL"))
                && s.get("expirationDate").getAsLong() > System.currentTimeMillis()
                && user.getAsJsonObject("entitlements").get("canPlayFullTrack").getAsBoolean();
    }

    private static JsonObject trackJson(JsonObject track) {
        JsonObject t = new JsonObject();
        t.addProperty("type", "track");
        for (String field : new String[] {"id", "name", "artistName", "albumName", "albumId", "playbackSeconds"}) {
            t.add(field, track.get(field));
        }
        t.add("formats", track.get("formats"));
        t.addProperty("previewURL", LocalServers.getBaseUrl() + AUDIO + "sample/" + track.get("id").getAsString());
        return t;
    }

    private static JsonObject session(String id, boolean valid) {
        JsonObject session = new JsonObject();
        session.addProperty("id", id);
        session.addProperty("valid", valid);
        JsonObject body = new JsonObject();
        body.add("session", session);
        return body;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String[] pair : LocalServers.rawQuery(LocalServers.readBody(ex))) {
            params.put(pair[0], pair[1]);
        }
        return params;
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", status);
        body.addProperty("message", message);
        LocalServers.sendJson(ex, status, body);
    }

    private static void xmlError(HttpExchange ex, int status, String description) throws IOException {
        String xml = "<?xml version=\"1.0\"?><error code=\"" + status + "\" description=\"" + description + "\"/>";
        LocalServers.send(ex, status, "application/xml", xml.getBytes("UTF-8"));
    }
}
