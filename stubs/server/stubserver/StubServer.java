// Stand-in for the app's backend: a small HTTP server with its data in memory, for tests and local runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Answers each path with the envelope {"status":"success"|"error","message":..,"result":..}.
 * Start alone: {@code java ... stubserver.StubServer [port]} (default 8080).
 */
public class StubServer {
    /** One request: its form fields, uploaded files and the logged-in customer (or null). */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public Integer customerId;
        String newSession;

        public String p(String name) {
            return params.get(name);
        }

        public int i(String name, int dflt) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? dflt : Integer.parseInt(v.trim());
        }

        public double d(String name, double dflt) {
            String v = params.get(name);
            return v == null || v.isEmpty() || v.equals("null") ? dflt : Double.parseDouble(v.trim());
        }
    }

    /** A refused request: its text goes back as the error envelope. */
    public static class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }

    public interface Route {
        Object handle(Req req);
    }

    final Gson gson = new Gson();
    final Random random = new Random();
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** Uploaded files by their path under the server root, e.g. /uploadfile/customer/head/x.jpg */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final Data data = new Data(this);
    private HttpServer server;

    public StubServer() {
        new AccountRoutes(this).register();
        new TeamRoutes(this).register();
        new ArtisanRoutes(this).register();
        new CustomerRoutes(this).register();
        new ContentRoutes(this).register();
        new OrderFileRoutes(this).register();
        new MyShopRoutes(this).register();
        new ShopRoutes(this).register();
        new MallOrderRoutes(this).register();
        new WalletRoutes(this).register();
        new OrderRoutes(this).register();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Logs the customer in: the reply sets a new JSESSIONID cookie. */
    void login(Req req, int customerId) {
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, customerId);
        req.newSession = session;
        req.customerId = customerId;
    }

    int requireLogin(Req req) {
        if (req.customerId == null) {
            throw new Refused("请先登录");
        }
        return req.customerId;
    }

    public String storeUpload(String dir, String name, byte[] bytes) {
        String fileName = System.currentTimeMillis() + "_" + name;
        uploads.put(dir + fileName, bytes);
        return fileName;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            byte[] file = uploads.get(path);
            if (file != null) {
                reply(ex, 200, file, "application/octet-stream");
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                reply(ex, 404, ("no such path " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            Req req = parse(ex);
            JsonObject envelope = new JsonObject();
            try {
                Object result;
                synchronized (data) { // one request at a time reads or changes the data
                    result = route.handle(req);
                }
                if (result instanceof byte[]) {
                    reply(ex, 200, (byte[]) result, "application/octet-stream");
                    return;
                }
                envelope.addProperty("status", "success");
                envelope.addProperty("message", "success");
                envelope.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
            } catch (Refused r) {
                envelope.addProperty("status", "error");
                envelope.addProperty("message", r.getMessage());
                envelope.addProperty("result", r.getMessage());
            }
            if (req.newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + req.newSession + "; Path=/");
            }
            reply(ex, 200, envelope.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                    req.customerId = sessions.get(kv[1]);
                }
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, req.params);
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                req.files.put(name, bytes);
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    static JsonPrimitive bool(boolean value) {
        return new JsonPrimitive(value);
    }

    public static void main(String[] args) throws IOException {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in backend on http://127.0.0.1:" + port);
    }
}
