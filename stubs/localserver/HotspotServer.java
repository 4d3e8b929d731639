// Local replacement for the hotspot SDK's servers (com.ixvirio), under /hotspot/ on the local
// server. The SDK's https hosts on its configured domain map to /hotspot/<sub-host>/...:
//   /hotspot/dapi/profile          profile updates (XML of stubs/data/hotspot/profiles.xml; a request
//                                  that starts from the update id it carries gets no profiles)
//   /hotspot/api/ws/rest           web API: ?method=M answers stubs/data/hotspot/M.xml (ds.credential.list)
//   /hotspot/anapi/data/...        reports (POSTs kept in memory; GET /hotspot/anapi/received lists them)
//   /hotspot/alive/                alive check (200, echoes X-DS-UUID)
//   /hotspot/generate_204          network health check (204)
//   /hotspot/download              throughput test (64 KiB)
// and the captive portal (CaptivePortalServer) under /hotspot/portal/.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HotspotServer implements HttpHandler {

    private static final Pattern UPDATE_ID = Pattern.compile("<profiles[^>]*\\bid=\"([^\"]*)\"");

    private final List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    static File dataDir() {
        return new File(LocalServers.dataDir(), "hotspot");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String verb = exchange.getRequestMethod();
        if (path.equals("/hotspot/dapi/profile")) {
            String xml = new String(Files.readAllBytes(new File(dataDir(), "profiles.xml").toPath()), "UTF-8");
            Matcher m = UPDATE_ID.matcher(xml);
            String id = m.find() ? m.group(1) : "";
            Map<String, String> q = LocalServers.query(exchange);
            if (id.equals(q.get("start")) || "0".equals(q.get("max"))) {
                int total = id.equals(q.get("start")) ? 0 : xml.split("<profile ").length - 1;
                xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<profiles id=\"" + id + "\" count=\"0\" total=\"" + total + "\"/>\n";
            }
            LocalServers.send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
        } else if (path.equals("/hotspot/api/ws/rest")) {
            String method = LocalServers.query(exchange).get("method");
            File answer = new File(dataDir(), method + ".xml");
            if (method == null || !method.matches("[a-z.]+") || !answer.isFile()) {
                LocalServers.send(exchange, 404, "text/xml; charset=utf-8", "<error/>".getBytes("UTF-8"));
                return;
            }
            LocalServers.send(exchange, 200, "text/xml; charset=utf-8", Files.readAllBytes(answer.toPath()));
        } else if (path.equals("/hotspot/anapi/received")) {
            LocalServers.sendJson(exchange, 200, new ArrayList<>(received));
        } else if (path.startsWith("/hotspot/anapi/") && "POST".equals(verb)) {
            Map<String, String> report = new LinkedHashMap<>();
            report.put("path", path.substring("/hotspot/anapi".length()));
            report.put("uuid", exchange.getRequestHeaders().getFirst("X-DS-UUID"));
            report.put("body", LocalServers.readBody(exchange));
            received.add(report);
            LocalServers.sendJson(exchange, 200, "{\"status\":\"ok\"}");
        } else if (path.startsWith("/hotspot/alive")) {
            String uuid = exchange.getRequestHeaders().getFirst("X-DS-UUID");
            LocalServers.send(exchange, 200, "text/plain; charset=utf-8", ("alive " + uuid).getBytes("UTF-8"));
        } else if (path.equals("/hotspot/generate_204")) {
            LocalServers.send(exchange, 204, "text/plain", new byte[0]);
        } else if (path.equals("/hotspot/download")) {
            LocalServers.send(exchange, 200, "application/octet-stream", new byte[64 * 1024]);
        } else {
            LocalServers.send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes("UTF-8"));
        }
    }
}
