// The stand-in for the app's API server, which can't be had: a JDK HttpServer answering from the JSON and image files under its data folder.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's API on 127.0.0.1:
 * POST api/update-app (package_name, version_code, device_token): data/update-app.json with the
 * statuscode, a token for the device and data/meta_data.json embedded as a JSON string;
 * POST api/shayari and api/images (category_id, offset, limit): the slice [offset, offset + limit)
 * of data/shayari/ID.json or data/images/ID.json; GET files/PATH: data/files/PATH.
 * Every api request must carry the headers the app sends (client: android, package-name,
 * device-id, is-app: 1), else it gets statuscode 0. In the data, "{base}" stands for this server's
 * URL and "{package_name}" for the requesting package.
 */
public class StubServer {
    private final File dataDir;

    private StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer stub = new StubServer(dataDir);
        server.createContext("/api/", stub::api);
        server.createContext("/files/", stub::file);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18631;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, dataDir);
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/ serving " + dataDir.getAbsolutePath());
    }

    private void api(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        Map<String, String> form = form(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonObject answer;
        if (!"android".equals(headers.getFirst("client")) || isEmpty(headers.getFirst("package-name"))
                || isEmpty(headers.getFirst("device-id")) || !"1".equals(headers.getFirst("is-app"))) {
            answer = status(0, "missing or wrong client headers");
        } else if (path.equals("/api/update-app")) {
            answer = updateApp(exchange, form, headers.getFirst("device-id"));
        } else if (path.equals("/api/shayari")) {
            answer = page(exchange, form, "shayari", false);
        } else if (path.equals("/api/images")) {
            answer = page(exchange, form, "images", true);
        } else {
            send(exchange, 404, "text/plain", "no such API: " + path);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    private JsonObject updateApp(HttpExchange exchange, Map<String, String> form, String deviceId) throws IOException {
        String packageName = form.get("package_name");
        if (isEmpty(packageName)) {
            return status(0, "package_name is missing");
        }
        JsonObject app = read(exchange, new File(dataDir, "update-app.json"), packageName).getAsJsonObject();
        app.addProperty("statuscode", 1);
        app.addProperty("token", "token-" + Integer.toHexString(deviceId.hashCode()));
        // The app keeps meta_data as a string and parses it on its own.
        app.addProperty("meta_data", read(exchange, new File(dataDir, "meta_data.json"), packageName).toString());
        return app;
    }

    /** One page of a category's list; an unknown category has an empty list. */
    private JsonObject page(HttpExchange exchange, Map<String, String> form, String dir, boolean withTotal) throws IOException {
        int offset;
        int limit;
        try {
            offset = Integer.parseInt(form.get("offset"));
            limit = form.containsKey("limit") ? Integer.parseInt(form.get("limit")) : 20;
        } catch (NumberFormatException e) {
            return status(0, "offset and limit must be numbers");
        }
        if (offset < 0 || limit < 0) {
            return status(0, "offset and limit must not be negative");
        }
        String categoryId = form.get("category_id");
        File file = new File(new File(dataDir, dir), categoryId + ".json");
        JsonArray all = categoryId != null && categoryId.matches("[A-Za-z0-9_-]+") && file.isFile()
                ? read(exchange, file, null).getAsJsonArray() : new JsonArray();
        JsonArray data = new JsonArray();
        for (int i = offset; i < all.size() && i - offset < limit; i++) {
            data.add(all.get(i));
        }
        JsonObject answer = status(1, data.size() > 0 ? "ok" : "no more data");
        if (withTotal) {
            answer.addProperty("total_count", String.valueOf(all.size()));
        }
        answer.add("data", data);
        return answer;
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        if (path.contains("..")) {
            send(exchange, 403, "text/plain", "refused: " + path);
            return;
        }
        File file = new File(new File(dataDir, "files"), path);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found: " + path);
            return;
        }
        String type = path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    /** A data file with "{base}" and "{package_name}" filled in. */
    private JsonElement read(HttpExchange exchange, File file, String packageName) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("{base}", "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/");
        if (packageName != null) {
            text = text.replace("{package_name}", packageName);
        }
        return JsonParser.parseString(text);
    }

    /** The url-encoded form fields of the body and the query string. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String all = new String(body.toByteArray(), StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
        Map<String, String> form = new HashMap<>();
        for (String pair : all.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static JsonObject status(int statuscode, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("statuscode", statuscode);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
