// Local replacement for the MusicGraph playlist API (genre and era radio), for running the app
// here: GET /musicgraph/playlist?genre=<name> or ?decade=<name> (as MusicGraphDriver calls it)
// answers {"status":{...},"pagination":{...},"data":[...]} with the catalogue's streamable tracks
// whose artist genre, or whose release decade (e.g. "1970s", from the release year), matches the
// seed, case-insensitively, most popular first. Each data item carries the keys the driver reads:
// track_7digital_id, title, artist_name, album_title, track_7digital_release_id.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MusicGraphServer implements HttpHandler {

    private final Catalogue catalogue;

    MusicGraphServer(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/musicgraph/playlist") && !path.equals("/musicgraph/playlist/")) {
            LocalServers.sendJson(exchange, 404, status(404, "Unknown resource " + path));
            return;
        }
        if (!"GET".equals(exchange.getRequestMethod())) {
            LocalServers.sendJson(exchange, 405, status(405, "Use GET"));
            return;
        }
        Map<String, String> q = LocalServers.query(exchange);
        String genre = LocalServers.textParam(q, "genre");
        String decade = LocalServers.textParam(q, "decade");
        if (genre == null && decade == null) {
            LocalServers.sendJson(exchange, 400, status(400, "A genre or decade seed is required"));
            return;
        }

        List<Catalogue.Track> matches = new ArrayList<>();
        for (Catalogue.Track t : catalogue.tracks()) {
            Catalogue.Release r = catalogue.release(t.releaseId);
            Catalogue.Artist a = catalogue.artistOf(r);
            boolean genreOk = genre == null || genre.equalsIgnoreCase(a.genre);
            boolean decadeOk = decade == null || decade.equalsIgnoreCase(Catalogue.decade(r.year));
            if (t.streamable && genreOk && decadeOk) {
                matches.add(t);
            }
        }
        // Every match is sent in one reply with no paging, so count and total in the pagination
        // object are always equal and offset is fixed at 1, whatever the request carries.
        matches.sort(Catalogue.BY_POPULARITY);

        JsonArray data = new JsonArray();
        for (Catalogue.Track t : matches) {
            Catalogue.Release r = catalogue.release(t.releaseId);
            Catalogue.Artist a = catalogue.artistOf(r);
            JsonObject item = new JsonObject();
            item.addProperty("id", "mg-" + t.id);
            item.addProperty("title", t.title);
            item.addProperty("artist_name", a.name);
            item.addProperty("album_title", r.title);
            item.addProperty("track_7digital_id", t.id);
            item.addProperty("track_7digital_release_id", r.id);
            item.addProperty("artist_7digital_id", a.id);
            item.addProperty("genre", a.genre);
            item.addProperty("decade", Catalogue.decade(r.year));
            item.addProperty("release_year", r.year);
            item.addProperty("duration", t.duration);
            data.add(item);
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("count", data.size());
        pagination.addProperty("total", data.size());
        pagination.addProperty("offset", 1);
        JsonObject reply = status(0, "Success");
        reply.add("pagination", pagination);
        reply.add("data", data);
        LocalServers.sendJson(exchange, 200, reply);
    }

    private static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.add("status", status);
        return reply;
    }
}
