// Local replacement for the app's AWS Lambda functions, for running the app here: the stand-in
// LambdaInvokerFactory POSTs the payload AWSDriver builds to <lambda.endpoint>/<functionName>;
// this answers with the JSON AWSDriver reads, computed from stubs/data/lambda.json (users, their
// saved tables, data usage, featured lists, curated playlists) and the catalogue. Functions:
// ROKMusicLogins (login: the user's hash, 7digital user ID and saved tables, or a refusal with an
// empty ROKMusicUserPrefsHash), ROKMusicFeatured (get), ROKArtists (getDetails), ROKTracks
// (getTracks), ROKPlaylists (getTracks), ROKMusicRadio (getRadioTracksForArtist, postFeedback),
// MyROKLogins (getDataUsage), ROKMusicDevices (post), ROKMusicMessages (sendGlobal; list: the
// messages sent so far) and
// ROKMusicUserPrefs (put). Writes (saved tables, devices, messages, feedback) stay in memory. A
// request the function refuses gets HTTP 400/404 with {"errorMessage": ...}, which the invoker
// turns into a LambdaFunctionException.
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class LambdaServer implements HttpHandler {

    private static final String PREFIX = "/lambda/";
    private static final int IMAGE_SIZE = 500;
    private static final int MAX_TOP_TRACKS = 10;
    private static final int MAX_RADIO_TRACKS = 25;
    /** The tables a login returns and a put replaces. */
    private static final String[] TABLES = {"ROKArtistRadio", "ROKGenreRadio", "ROKDecadeRadio", "ROKPlaybackHistory",
            "ROKPlaylist", "ROKPlaylistTrack", "ROKFavoriteAlbum", "ROKFavoriteTrack", "ROKFavoriteArtist"};

    private static LambdaServer instance;

    private final Catalogue catalogue;
    /** lambda.json as loaded; users' tables are replaced in place by ROKMusicUserPrefs put. */
    private final JsonObject data;
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    /** MGStationSessionID → the station it was opened for (stationID, artistID, trackIDs). */
    private final Map<String, JsonObject> radioSessions = new LinkedHashMap<>();

    LambdaServer(Catalogue catalogue, File dataFile) throws IOException {
        this.catalogue = catalogue;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), "UTF-8")) {
            this.data = new JsonParser().parse(reader).getAsJsonObject();
        }
        instance = this;
    }

    /** Whether a user in lambda.json has this SevenDigitalUserID (used by the 7digital streams). */
    static boolean isSubscriber(String sevenDigitalUserID) {
        LambdaServer server = instance;
        if (server == null || sevenDigitalUserID == null) {
            return false;
        }
        synchronized (server) {
            for (JsonElement user : server.data.getAsJsonArray("users")) {
                if (sevenDigitalUserID.equals(str(user.getAsJsonObject(), "SevenDigitalUserID"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether that user's subscription has lapsed ("subscriptionExpired": true in lambda.json). */
    static boolean isExpired(String sevenDigitalUserID) {
        LambdaServer server = instance;
        if (server == null || sevenDigitalUserID == null) {
            return false;
        }
        synchronized (server) {
            for (JsonElement user : server.data.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                if (sevenDigitalUserID.equals(str(u, "SevenDigitalUserID"))) {
                    return u.has("subscriptionExpired") && u.get("subscriptionExpired").getAsBoolean();
                }
            }
        }
        return false;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String function = exchange.getRequestURI().getPath().substring(PREFIX.length());
        if (!"POST".equals(exchange.getRequestMethod())) {
            LocalServers.sendJson(exchange, 405, failure("Lambda functions are invoked with POST"));
            return;
        }
        JsonObject payload;
        try {
            JsonElement parsed = new JsonParser().parse(LocalServers.readBody(exchange));
            payload = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            payload = null;
        }
        if (payload == null) {
            LocalServers.sendJson(exchange, 400, failure("Payload must be a JSON object"));
            return;
        }
        Reply reply;
        try {
            // Every invocation runs under this object's lock, so calls are handled one at a time
            // and all of them read and change the same in-memory data. AWS Lambda, by contrast,
            // runs concurrent invocations side by side in separate instances that share no memory.
            synchronized (this) {
                reply = invoke(function, str(payload, "operation"), payload);
            }
        } catch (RuntimeException e) {
            // A function that throws is answered here with HTTP 500 and {"errorMessage": ...}. AWS
            // Lambda's Invoke API instead answers a function error with status 200, an
            // X-Amz-Function-Error header and the error details in the response payload.
            reply = new Reply(500, failure("Function failed: " + e));
        }
        LocalServers.sendJson(exchange, reply.status, reply.body);
    }

    private Reply invoke(String function, String operation, JsonObject p) {
        switch (function + "." + operation) {
            case "ROKMusicLogins.login":
                return login(p);
            case "ROKMusicFeatured.get":
                return featured(p);
            case "ROKArtists.getDetails":
                return artistDetails(p);
            case "ROKTracks.getTracks":
                return tracks(p);
            case "ROKPlaylists.getTracks":
                return playlistTracks(p);
            case "ROKMusicRadio.getRadioTracksForArtist":
                return radioForArtist(p);
            case "ROKMusicRadio.postFeedback":
                return radioFeedback(p);
            case "MyROKLogins.getDataUsage":
                return dataUsage(p);
            case "ROKMusicDevices.post":
                return registerDevice(p);
            case "ROKMusicMessages.sendGlobal":
                return sendGlobal(p);
            case "ROKMusicMessages.list":
                return new Reply(200, LocalServers.GSON.toJsonTree(messages));
            case "ROKMusicUserPrefs.put":
                return putUserPrefs(p);
            default:
                if (!isFunction(function)) {
                    return new Reply(404, failure("Function not found: " + function));
                }
                return new Reply(400, failure("Unknown operation " + operation + " for " + function));
        }
    }

    private static boolean isFunction(String name) {
        switch (name) {
            case "ROKMusicLogins":
            case "ROKMusicFeatured":
            case "ROKArtists":
            case "ROKTracks":
            case "ROKPlaylists":
            case "ROKMusicRadio":
            case "MyROKLogins":
            case "ROKMusicDevices":
            case "ROKMusicMessages":
            case "ROKMusicUserPrefs":
                return true;
            default:
                return false;
        }
    }

    // --- ROKMusicLogins ---------------------------------------------------------------------------

    /**
     * A known phone number gets ROKMusicUserPrefsHash, SevenDigitalUserID and the nine saved tables
     * (what validateUserLambda and syncServer2LocalLambda read). An unknown one gets an empty
     * ROKMusicUserPrefsHash, which validateUserLambda reports as a failed validation.
     */
    private Reply login(JsonObject p) {
        JsonObject user = userByPhone(str(p, "phoneNumber"));
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("ROKMusicUserPrefsHash", "");
            reply.addProperty("message", "No account for phone number " + str(p, "phoneNumber"));
            return new Reply(200, reply);
        }
        reply.addProperty("ROKMusicUserPrefsHash", str(user, "userPrefsHash"));
        reply.addProperty("SevenDigitalUserID", str(user, "SevenDigitalUserID"));
        JsonObject tables = user.getAsJsonObject("tables");
        for (String table : TABLES) {
            JsonElement rows = tables != null ? tables.get(table) : null;
            reply.add(table, rows != null && rows.isJsonArray() ? rows.deepCopy() : new JsonArray());
        }
        return new Reply(200, reply);
    }

    // --- ROKMusicUserPrefs ------------------------------------------------------------------------

    /** Replaces each table the payload carries, for the user with this userPrefsHash. */
    private Reply putUserPrefs(JsonObject p) {
        JsonObject user = userByHash(str(p, "userPrefsHash"));
        if (user == null) {
            return new Reply(200, "\"Update Failed: unknown userPrefsHash\"");
        }
        JsonElement payload = p.get("payload");
        if (payload == null || !payload.isJsonObject()) {
            return new Reply(200, "\"Update Failed: no payload\"");
        }
        JsonObject tables = user.getAsJsonObject("tables");
        if (tables == null) {
            tables = new JsonObject();
            user.add("tables", tables);
        }
        for (String table : TABLES) {
            JsonElement rows = payload.getAsJsonObject().get(table);
            if (rows != null && rows.isJsonArray()) {
                tables.add(table, rows.deepCopy());
            }
        }
        return new Reply(200, "\"Update Success\"");
    }

    // --- MyROKLogins ------------------------------------------------------------------------------

    /** statusCode 200 with payload.profile and, for users with a cellular plan, payload.cellular.dataUsage. */
    private Reply dataUsage(JsonObject p) {
        JsonObject user = userByPhone(str(p, "phoneNumber"));
        JsonObject reply = new JsonObject();
        if (user == null) {
            reply.addProperty("statusCode", 404);
            reply.addProperty("message", "No account for phone number " + str(p, "phoneNumber"));
            return new Reply(200, reply);
        }
        JsonObject payload = new JsonObject();
        JsonObject profile = user.has("profile") ? user.getAsJsonObject("profile").deepCopy() : new JsonObject();
        profile.addProperty("phoneNumber", str(user, "phoneNumber"));
        payload.add("profile", profile);
        if (user.has("dataUsage")) {
            JsonObject cellular = new JsonObject();
            cellular.add("dataUsage", user.getAsJsonObject("dataUsage").deepCopy());
            payload.add("cellular", cellular);
        }
        reply.addProperty("statusCode", 200);
        reply.add("payload", payload);
        return new Reply(200, reply);
    }

    // --- ROKMusicFeatured -------------------------------------------------------------------------

    /**
     * DateUpdatedUTC, killSwitch, ROKNewAlbum/ROKFeaturedAlbum [{albumID, sort}], ROKTopTrack [{trackID, sort}]
     * and ROKCuratedPlaylist [{playlistID, name, trackCount}], from the featured lists in
     * lambda.json, keeping only what the catalogue holds. The driver re-reads the first three
     * through LinkedTreeMap.toString(), so they carry numbers only.
     */
    private Reply featured(JsonObject p) {
        if (!"1".equals(str(p, "schemaVersion"))) {
            return new Reply(400, failure("Unsupported schemaVersion " + str(p, "schemaVersion")));
        }
        JsonObject featured = data.getAsJsonObject("featured");
        JsonObject reply = new JsonObject();
        reply.addProperty("DateUpdatedUTC", str(featured, "DateUpdatedUTC"));
        reply.addProperty("killSwitch", featured.get("killSwitch").getAsBoolean());
        reply.add("ROKNewAlbum", albumList(featured.getAsJsonArray("newAlbums")));
        reply.add("ROKFeaturedAlbum", albumList(featured.getAsJsonArray("featuredAlbums")));
        JsonArray topTracks = new JsonArray();
        for (JsonElement id : featured.getAsJsonArray("topTracks")) {
            if (catalogue.track(id.getAsInt()) != null) {
                JsonObject row = new JsonObject();
                row.addProperty("trackID", id.getAsInt());
                row.addProperty("sort", topTracks.size() + 1);
                topTracks.add(row);
            }
        }
        reply.add("ROKTopTrack", topTracks);
        JsonArray playlists = new JsonArray();
        for (JsonElement id : featured.getAsJsonArray("curatedPlaylists")) {
            JsonObject playlist = curatedPlaylist(id.getAsString());
            if (playlist != null) {
                JsonObject row = new JsonObject();
                row.addProperty("playlistID", str(playlist, "playlistID"));
                row.addProperty("name", str(playlist, "name"));
                row.addProperty("trackCount", catalogueTracks(playlist.getAsJsonArray("trackIDs")).size());
                playlists.add(row);
            }
        }
        reply.add("ROKCuratedPlaylist", playlists);
        return new Reply(200, reply);
    }

    private JsonArray albumList(JsonArray ids) {
        JsonArray rows = new JsonArray();
        for (JsonElement id : ids) {
            if (catalogue.release(id.getAsInt()) != null) {
                JsonObject row = new JsonObject();
                row.addProperty("albumID", id.getAsInt());
                row.addProperty("sort", rows.size() + 1);
                rows.add(row);
            }
        }
        return rows;
    }

    // --- ROKArtists, ROKTracks, ROKPlaylists ------------------------------------------------------

    /** details {id,name,image}, topTracks, releases {id,title,year (text),trackCount,image,artist}, similarArtists, bio. */
    private Reply artistDetails(JsonObject p) {
        Catalogue.Artist a = catalogue.artist(integer(p, "artistID"));
        if (a == null) {
            return new Reply(404, failure("Artist not found: " + str(p, "artistID")));
        }
        JsonObject details = new JsonObject();
        details.addProperty("id", a.id);
        details.addProperty("name", a.name);
        details.addProperty("sortName", a.sortName);
        details.addProperty("image", Catalogue.artistImage(a, IMAGE_SIZE));

        JsonArray topTracks = new JsonArray();
        for (Catalogue.Track t : catalogue.tracksOfArtist(a.id)) {
            if (topTracks.size() < MAX_TOP_TRACKS) {
                topTracks.add(catalogue.trackJson(t, IMAGE_SIZE));
            }
        }
        JsonArray releases = new JsonArray();
        for (Catalogue.Release r : catalogue.releasesOf(a.id)) {
            releases.add(catalogue.releaseJson(r, IMAGE_SIZE));
        }
        JsonArray similar = new JsonArray();
        for (Catalogue.Artist s : catalogue.similarTo(a)) {
            similar.add(catalogue.artistJson(s, IMAGE_SIZE));
        }
        JsonObject reply = new JsonObject();
        reply.add("details", details);
        reply.add("topTracks", topTracks);
        reply.add("releases", releases);
        reply.add("similarArtists", similar);
        reply.addProperty("bio", a.bio);
        return new Reply(200, reply);
    }

    /** The tracks of trackIDs in request order; IDs the catalogue lacks are left out. */
    private Reply tracks(JsonObject p) {
        JsonElement ids = p.get("trackIDs");
        if (ids == null || !ids.isJsonArray()) {
            return new Reply(400, failure("trackIDs must be an array"));
        }
        JsonArray reply = new JsonArray();
        for (Catalogue.Track t : catalogueTracks(ids.getAsJsonArray())) {
            reply.add(catalogue.trackJson(t, IMAGE_SIZE));
        }
        return new Reply(200, reply);
    }

    /** The tracks of a curated playlist, in playlist order. */
    private Reply playlistTracks(JsonObject p) {
        JsonObject playlist = curatedPlaylist(str(p, "playlistID"));
        if (playlist == null) {
            return new Reply(404, failure("Playlist not found: " + str(p, "playlistID")));
        }
        JsonArray reply = new JsonArray();
        for (Catalogue.Track t : catalogueTracks(playlist.getAsJsonArray("trackIDs"))) {
            reply.add(catalogue.trackJson(t, IMAGE_SIZE));
        }
        return new Reply(200, reply);
    }

    // --- ROKMusicRadio ----------------------------------------------------------------------------

    /**
     * A station for the artist: its streamable tracks and those of its similar artists, most
     * popular first, alternating seed and similar. Opens a station session for the feedback.
     */
    private Reply radioForArtist(JsonObject p) {
        Catalogue.Artist a = catalogue.artist(integer(p, "artistID"));
        if (a == null) {
            return new Reply(404, failure("Artist not found: " + str(p, "artistID")));
        }
        List<Catalogue.Track> seed = streamable(catalogue.tracksOfArtist(a.id));
        List<Catalogue.Track> others = new ArrayList<>();
        for (Catalogue.Artist s : catalogue.similarTo(a)) {
            others.addAll(streamable(catalogue.tracksOfArtist(s.id)));
        }
        others.sort(Catalogue.BY_POPULARITY);
        List<Catalogue.Track> station = new ArrayList<>();
        for (int i = 0; (i < seed.size() || i < others.size()) && station.size() < MAX_RADIO_TRACKS; i++) {
            if (i < seed.size()) {
                station.add(seed.get(i));
            }
            if (i < others.size() && station.size() < MAX_RADIO_TRACKS) {
                station.add(others.get(i));
            }
        }

        String stationID = "artist-" + a.id;
        String sessionID = UUID.randomUUID().toString();
        JsonArray tracks = new JsonArray();
        JsonArray trackIDs = new JsonArray();
        for (Catalogue.Track t : station) {
            tracks.add(catalogue.trackJson(t, IMAGE_SIZE));
            trackIDs.add(t.id);
        }
        JsonObject session = new JsonObject();
        session.addProperty("stationID", stationID);
        session.addProperty("artistID", a.id);
        session.addProperty("userPrefsHash", str(p, "userPrefsHash"));
        session.add("trackIDs", trackIDs);
        radioSessions.put(sessionID, session);

        JsonObject items = new JsonObject();
        items.add("tracks", tracks);
        JsonObject reply = new JsonObject();
        reply.add("items", items);
        reply.addProperty("MGStationID", stationID);
        reply.addProperty("MGStationSessionID", sessionID);
        return new Reply(200, reply);
    }

    /** Kept when the session is open, belongs to the station and played that track. */
    private Reply radioFeedback(JsonObject p) {
        String feedbackType = str(p, "feedback");
        JsonObject session = radioSessions.get(str(p, "mgStationSessionID"));
        String message;
        if (!"like_song".equals(feedbackType) && !"unlike_song".equals(feedbackType)) {
            message = "Feedback rejected: unknown feedback " + feedbackType;
        } else if (session == null || !str(session, "stationID").equals(str(p, "mgStationID"))) {
            message = "Feedback rejected: no open station session";
        } else if (!session.getAsJsonArray("trackIDs").contains(p.get("trackID"))) {
            message = "Feedback rejected: track " + str(p, "trackID") + " is not on this station";
        } else {
            JsonObject entry = p.deepCopy();
            entry.remove("operation");
            feedback.add(entry);
            message = "Feedback saved successfully";
        }
        JsonObject status = new JsonObject();
        status.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        return new Reply(200, reply);
    }

    // --- ROKMusicDevices, ROKMusicMessages --------------------------------------------------------

    /** Stores the device token under a DeviceHash made from the user hash, token and platform. */
    private Reply registerDevice(JsonObject p) {
        String token = str(p, "token");
        if (token == null || token.isEmpty()) {
            return new Reply(400, failure("token is required"));
        }
        String deviceHash = sha1(str(p, "userPrefsHash") + "|" + token + "|" + str(p, "platform"));
        JsonObject device = new JsonObject();
        device.addProperty("userPrefsHash", str(p, "userPrefsHash"));
        device.addProperty("token", token);
        device.addProperty("platform", str(p, "platform"));
        devices.put(deviceHash, device);
        JsonObject reply = new JsonObject();
        reply.addProperty("DeviceHash", deviceHash);
        return new Reply(200, reply);
    }

    /** Records the message for every registered device (nothing is delivered). */
    private Reply sendGlobal(JsonObject p) {
        String template = str(p, "templateName");
        if (template == null || template.isEmpty()) {
            return new Reply(400, failure("templateName is required"));
        }
        JsonObject message = new JsonObject();
        message.addProperty("templateName", template);
        message.addProperty("recipients", devices.size());
        messages.add(message);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.addProperty("templateName", template);
        reply.addProperty("recipients", devices.size());
        return new Reply(200, reply);
    }

    // --- Look-ups ---------------------------------------------------------------------------------

    /** Compared on digits only, so "+15551230001" and "15551230001" are the same number. */
    private JsonObject userByPhone(String phone) {
        if (phone == null || digits(phone).isEmpty()) {
            return null;
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (digits(phone).equals(digits(str(user.getAsJsonObject(), "phoneNumber")))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject userByHash(String hash) {
        if (hash == null) {
            return null;
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (hash.equals(str(user.getAsJsonObject(), "userPrefsHash"))) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject curatedPlaylist(String playlistID) {
        if (playlistID == null) {
            return null;
        }
        for (JsonElement playlist : data.getAsJsonArray("curatedPlaylists")) {
            if (playlistID.equals(str(playlist.getAsJsonObject(), "playlistID"))) {
                return playlist.getAsJsonObject();
            }
        }
        return null;
    }

    private List<Catalogue.Track> catalogueTracks(JsonArray ids) {
        List<Catalogue.Track> result = new ArrayList<>();
        for (JsonElement id : ids) {
            Catalogue.Track t = null;
            try {
                t = catalogue.track(id.getAsInt());
            } catch (RuntimeException e) {
                // not a track ID: left out
            }
            if (t != null) {
                result.add(t);
            }
        }
        return result;
    }

    private static List<Catalogue.Track> streamable(List<Catalogue.Track> tracks) {
        List<Catalogue.Track> result = new ArrayList<>();
        for (Catalogue.Track t : tracks) {
            if (t.streamable) {
                result.add(t);
            }
        }
        return result;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** A member as text (numbers without a trailing ".0"), or null when missing or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            if (d == Math.rint(d) && !Double.isInfinite(d)) {
                return String.valueOf((long) d);
            }
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int integer(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String sha1(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorMessage", message);
        return o;
    }

    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }
}
