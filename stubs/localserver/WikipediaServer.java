// Local replacement for the Wikipedia API (https://en.wikipedia.org/w/api.php), for running the
// app here: GET /wikipedia/w/api.php?action=query&format=json&prop=extracts&titles=<name> answers
// in MediaWiki's shape, {"batchcomplete":"","query":{"pages":{"<pageid>":{"pageid","ns","title",
// "extract"}}}}, with the bio of the catalogue artist whose name matches the title
// (case-insensitive). "extract" is the last member, as WikipediaDriver slices the text between
// "extract":" and the last "}. An unknown title gets MediaWiki's "missing" page (pageid -1).
package localserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Checks the path, then action and format, then looks up the one artist named by the titles
 * parameter and wraps that artist's bio, or a missing page, in a MediaWiki query reply.
 */
final class WikipediaServer implements HttpHandler {

    private static final int PAGE_ID_BASE = 4200000;

    private final Catalogue catalogue;

    WikipediaServer(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = LocalServers.query(exchange);
        if (!path.equals("/wikipedia/w/api.php")) {
            LocalServers.send(exchange, 404, "text/plain; charset=utf-8", ("No such page " + path).getBytes("UTF-8"));
            return;
        }
        if (!"query".equals(q.get("action")) || !"json".equals(q.get("format"))) {
            LocalServers.sendJson(exchange, 200, apiError("badvalue", "Only action=query with format=json is served here."));
            return;
        }
        String title = LocalServers.textParam(q, "titles");
        if (title == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("batchcomplete", "");
            LocalServers.sendJson(exchange, 200, reply);
            return;
        }

        Catalogue.Artist found = null;
        for (Catalogue.Artist a : catalogue.artists()) {
            // The whole titles value is matched as a single name, ignoring case and allowing
            // underscores for spaces; MediaWiki instead splits titles on "|" and treats every
            // letter after the first as case-sensitive.
            if (a.name.equalsIgnoreCase(title) || a.name.replace(' ', '_').equalsIgnoreCase(title)) {
                found = a;
                break;
            }
        }

        JsonObject page = new JsonObject();
        String key;
        if (found == null) {
            key = "-1";
            page.addProperty("ns", 0);
            page.addProperty("title", title);
            page.addProperty("missing", "");
        } else {
            key = String.valueOf(PAGE_ID_BASE + found.id);
            page.addProperty("pageid", PAGE_ID_BASE + found.id);
            page.addProperty("ns", 0);
            page.addProperty("title", found.name);
            page.addProperty("extract", "extracts".equals(q.get("prop")) ? found.bio : "");
        }
        JsonObject pages = new JsonObject();
        pages.add(key, page);
        JsonObject query = new JsonObject();
        query.add("pages", pages);
        JsonObject reply = new JsonObject();
        reply.addProperty("batchcomplete", "");
        reply.add("query", query);
        LocalServers.sendJson(exchange, 200, reply);
    }

    private static JsonObject apiError(String code, String info) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("info", info);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        return reply;
    }
}
