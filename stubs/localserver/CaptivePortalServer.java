// Local captive portal for the hotspot SDK's login scripts (HotspotHttpUrl), under /hotspot/portal/.
// Accounts and the terms text come from stubs/data/hotspot/portal.json.
//   GET  /hotspot/portal/           302 to /hotspot/portal/login when the client has no session
//                                   (cookie "portal-session" or query "session"), else 200 "online <user>"
//   GET  /hotspot/portal/login      the login page with the terms
//   GET  /hotspot/portal/terms      the terms text
//   POST /hotspot/portal/login      username, password, accept_terms=1: 302 to /hotspot/portal/?session=ID
//                                   with the session cookie; 403 without accepted terms; 401 for
//                                   an unknown account or a wrong password
//   POST /hotspot/portal/logout     ends the session: 200 "logged out <user>", 409 without one
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the portal routes from one in-memory map of session IDs to user names, which is lost
 * when the server stops, and rereads portal.json on every request. A session counts only when its
 * ID, from the query or the "portal-session" cookie, is in that map. Login checks the credentials
 * before the terms, so a wrong password gives 401 even when the terms are not accepted. Every
 * method other than POST is treated like GET.
 */
final class CaptivePortalServer implements HttpHandler {

    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private JsonObject data() throws IOException {
        byte[] bytes = Files.readAllBytes(new File(HotspotServer.dataDir(), "portal.json").toPath());
        return JsonParser.parseString(new String(bytes, "UTF-8")).getAsJsonObject();
    }

    private String session(HttpExchange exchange) {
        String fromQuery = LocalServers.query(exchange).get("session");
        if (fromQuery != null && sessions.containsKey(fromQuery)) {
            return fromQuery;
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String c : cookies.split(";")) {
            String[] kv = c.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("portal-session") && sessions.containsKey(kv[1])) {
                return kv[1];
            }
        }
        return null;
    }

    private static void text(HttpExchange exchange, int status, String body) throws IOException {
        LocalServers.send(exchange, status, "text/html; charset=utf-8", body.getBytes("UTF-8"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        String session = session(exchange);
        String terms = data().get("terms").getAsString();
        if (path.equals("/hotspot/portal/") && !post) {
            if (session == null) {
                exchange.getResponseHeaders().set("Location",
                        "http://" + exchange.getRequestHeaders().getFirst("Host") + "/hotspot/portal/login");
                text(exchange, 302, "");
            } else {
                text(exchange, 200, "online " + sessions.get(session));
            }
        } else if (path.equals("/hotspot/portal/terms")) {
            text(exchange, 200, terms);
        } else if (path.equals("/hotspot/portal/login") && !post) {
            text(exchange, 200, "<html><body><form method=\"post\" action=\"/hotspot/portal/login\">"
                    + "<input name=\"username\"/><input name=\"password\" type=\"password\"/>"
                    + "<p class=\"terms\">" + terms + "</p><input name=\"accept_terms\" type=\"checkbox\" value=\"1\"/>"
                    + "</form></body></html>");
        } else if (path.equals("/hotspot/portal/login")) {
            Map<String, String> form = new java.util.LinkedHashMap<>();
            for (String[] kv : LocalServers.rawQuery(LocalServers.readBody(exchange))) {
                form.put(kv[0], kv[1]);
            }
            String user = form.get("username");
            boolean known = false;
            for (JsonElement a : data().getAsJsonArray("accounts")) {
                JsonObject account = a.getAsJsonObject();
                if (account.get("username").getAsString().equals(user)
                        && account.get("password").getAsString().equals(form.get("password"))) {
                    known = true;
                }
            }
            if (!known) {
                text(exchange, 401, "bad credentials");
            } else if (!"1".equals(form.get("accept_terms"))) {
                text(exchange, 403, "terms not accepted: " + terms);
            } else {
                String id = UUID.randomUUID().toString();
                sessions.put(id, user);
                exchange.getResponseHeaders().add("Set-Cookie", "portal-session=" + id + "; Path=/hotspot/portal");
                exchange.getResponseHeaders().set("Location",
                        "http://" + exchange.getRequestHeaders().getFirst("Host") + "/hotspot/portal/?session=" + id);
                text(exchange, 302, "");
            }
        } else if (path.equals("/hotspot/portal/logout") && post) {
            if (session == null) {
                text(exchange, 409, "no session");
            } else {
                text(exchange, 200, "logged out " + sessions.remove(session));
            }
        } else {
            text(exchange, 404, "Not found");
        }
    }
}
