// Local replacement for all of the app's servers, for running the app here (nothing calls the
// internet): one HTTP server on 127.0.0.1 (port 8089, which the app's resource settings name, or
// an ephemeral one when that is taken) that hosts the 7digital API (/7digital/1.2/), the AWS
// Lambda functions (/lambda/<function>), MusicGraph (/musicgraph), Wikipedia
// (/wikipedia/w/api.php), the static payment/terms/privacy pages (/pages/<name>), the cover images
// the catalogue answers point at (/images/), the playback SDK's API, metering and audio
// (/torraria/, see TorrariaServer) and the hotspot SDK's servers and a captive portal (/hotspot/,
// see HotspotServer and CaptivePortalServer). start() sets the system properties the app reads
// (sevendigital.url, lambda.endpoint, musicgraph.url, wikipedia.url, torraria.api.url,
// torraria.metering.url). The pages and the hotspot SDK's servers are named by the app's resource
// strings, on 127.0.0.1:8089 only: when another run holds that port, they come from its server.
// The data is read from stubs/data (system property "localservers.data" to override, relative
// paths against user.dir); stored writes stay in memory.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServers {

    /** JVM-wide marker: set to the base URL once a server runs (also across class loaders). */
    private static final String RUNNING_PROPERTY = "localservers.base";
    private static final String DATA_PROPERTY = "localservers.data";
    private static final String PORT_PROPERTY = "localservers.port";

    /** Serializes nulls (7digital's "subscriptionStreaming": null) and keeps ' and & as they are. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static Catalogue catalogue;

    private LocalServers() {
    }

    public static synchronized void start() {
        if (baseUrl == null) {
            baseUrl = System.getProperty(RUNNING_PROPERTY);
        }
        if (baseUrl != null) {
            setProperties(baseUrl);
            return;
        }
        LambdaServer lambda;
        TorrariaServer torraria;
        try {
            catalogue();
            lambda = new LambdaServer(catalogue, new File(dataDir(), "lambda.json"));
            torraria = new TorrariaServer(new File(dataDir(), "torraria.json"), new File(dataDir(), "audio"));
            server = bind(Integer.getInteger(PORT_PROPERTY, 8089));
        } catch (IOException e) {
            throw new IllegalStateException("Local servers could not start: " + e.getMessage(), e);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        baseUrl = base;

        server.createContext("/7digital/1.2/", new SevenDigitalServer(catalogue));
        server.createContext("/lambda/", lambda);
        server.createContext("/musicgraph/", new MusicGraphServer(catalogue));
        server.createContext("/wikipedia/w/", new WikipediaServer(catalogue));
        server.createContext("/pages/", new PagesHandler());
        server.createContext("/images/", new ImagesHandler());
        server.createContext("/torraria/", torraria);
        server.createContext("/hotspot/portal/", new CaptivePortalServer());
        server.createContext("/hotspot/", new HotspotServer());

        executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "local-servers-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();

        System.setProperty(RUNNING_PROPERTY, base);
        setProperties(base);
    }

    /**
     * The port the app's resource settings name (8089, or the system property
     * "localservers.port"); when another run holds it, an ephemeral one (the system properties
     * set by start() still point the app's drivers at it).
     */
    private static HttpServer bind(int port) throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        try {
            return HttpServer.create(new InetSocketAddress(local, port), 0);
        } catch (BindException taken) {
            return HttpServer.create(new InetSocketAddress(local, 0), 0);
        }
    }

    /** "http://127.0.0.1:<port>", or null before start(). */
    public static synchronized String getBaseUrl() {
        if (baseUrl == null) {
            return System.getProperty(RUNNING_PROPERTY);
        }
        return baseUrl;
    }

    private static void setProperties(String base) {
        System.setProperty("sevendigital.url", base + "/7digital/1.2/");
        System.setProperty("lambda.endpoint", base + "/lambda");
        System.setProperty("musicgraph.url", base + "/musicgraph");
        System.setProperty("wikipedia.url", base + "/wikipedia/w/");
        System.setProperty("torraria.api.url", base + "/torraria/api");
        System.setProperty("torraria.metering.url", base + "/torraria/metering");
    }

    static File dataDir() {
        File dir = new File(System.getProperty(DATA_PROPERTY, "stubs/data"));
        if (!dir.isAbsolute()) {
            dir = new File(System.getProperty("user.dir"), dir.getPath());
        }
        return dir;
    }

    static synchronized Catalogue catalogue() throws IOException {
        if (catalogue == null) {
            catalogue = Catalogue.load(new File(dataDir(), "catalogue.json"));
        }
        return catalogue;
    }

    // --- Helpers shared by the handlers -----------------------------------------------------------

    /** Decoded query parameters; when a name repeats, the first value is kept. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String[] pair : rawQuery(exchange.getRequestURI().getRawQuery())) {
            if (!params.containsKey(pair[0])) {
                params.put(pair[0], pair[1]);
            }
        }
        return params;
    }

    /** Every decoded name/value pair of a raw query string, in order. */
    static List<String[]> rawQuery(String raw) {
        List<String[]> pairs = new ArrayList<>();
        if (raw == null || raw.isEmpty()) {
            return pairs;
        }
        for (String part : raw.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[] {decode(name), decode(value)});
        }
        return pairs;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The parameter's value trimmed; null when it is missing or blank. */
    static String textParam(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    static int intParam(Map<String, String> params, String name, int fallback) {
        String value = textParam(params, name);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        String json = body instanceof String ? (String) body : GSON.toJson(body);
        send(exchange, status, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        if (head) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        exchange.sendResponseHeaders(status, (head || body.length == 0) ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    // --- Static pages and images ------------------------------------------------------------------

    /** /pages/<name> → stubs/data/pages/<name>.html (payment, terms, privacy, web-purchase). */
    private static final class PagesHandler implements HttpHandler {

        private static final Pattern NAME = Pattern.compile("/pages/([a-z0-9-]+)(\\.html)?/?");

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Matcher m = NAME.matcher(exchange.getRequestURI().getPath());
            File page = m.matches() ? new File(new File(dataDir(), "pages"), m.group(1) + ".html") : null;
            if (page == null || !page.isFile()) {
                send(exchange, 404, "text/html; charset=utf-8",
                        "<html><body><h1>Page not found</h1></body></html>".getBytes("UTF-8"));
                return;
            }
            send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(page.toPath()));
        }
    }

    /**
     * /images/artist_<id>_<size>.png and /images/release_<id>_<size>.png, the URLs the catalogue
     * answers carry: the one cover in stubs/data/cover.png for every size, for known IDs only.
     */
    private static final class ImagesHandler implements HttpHandler {

        private static final Pattern NAME = Pattern.compile("/images/(artist|release)_(\\d{1,9})_(\\d{1,5})\\.png");

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Matcher m = NAME.matcher(exchange.getRequestURI().getPath());
            boolean known = false;
            if (m.matches()) {
                int id = Integer.parseInt(m.group(2));
                known = "artist".equals(m.group(1)) ? catalogue().artist(id) != null : catalogue().release(id) != null;
            }
            if (!known) {
                send(exchange, 404, "text/plain; charset=utf-8", "Image not found".getBytes("UTF-8"));
                return;
            }
            send(exchange, 200, "image/png", Files.readAllBytes(new File(dataDir(), "cover.png").toPath()));
        }
    }
}
