/*
 * Stand-in for the app's API server (the vendor's cloud API, which can't be had here): a plain
 * HTTP server on this machine over in-memory state seeded from seed.json. Each area of the app has
 * one file of endpoints (UserApi, InstallApi, InstallOrderApi, DealerApi, MessageApi, DeviceApi,
 * DeviceVisitApi) that registers its routes here and does the endpoint's real work on that state.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

    /** One endpoint: takes the posted form, returns the whole reply (see ok and refuse). */
    public interface Endpoint {
        JSONObject handle(Map<String, String> form) throws JSONException;
    }

    public static final String SEED_FILE = "stubs/server/seed.json";

    /** The seed data, kept as the live state: endpoints read and change it in place. */
    public final JSONObject data;
    private final HttpServer http;
    private final Map<String, Endpoint> routes = new HashMap<>();

    public ApiServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        UserApi.register(this);
        InstallApi.register(this);
        InstallOrderApi.register(this);
        DealerApi.register(this);
        MessageApi.register(this);
        DeviceApi.register(this);
        DeviceVisitApi.register(this);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** scheme://host:port, the value of the app's API host setting */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public static JSONObject ok(String msg, Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    public static JSONObject refuse(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg);
    }

    /** The seed user with that user_id, or null. */
    public JSONObject user(String userId) {
        return find(data.optJSONArray("users"), "user_id", userId);
    }

    /** The first entry of list whose key, as text, is value; or null. */
    public static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (String.valueOf(entry.opt(key)).equals(value)) {
                return entry;
            }
        }
        return null;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
            Endpoint endpoint = routes.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                reply = new JSONObject().put("code", 404).put("msg", "no such endpoint");
            } else if (!form.containsKey("sign")) {
                reply = refuse("签名错误");
            } else {
                reply = endpoint.handle(form);
            }
        } catch (JSONException | RuntimeException e) {
            reply = new JSONObject();
            try {
                reply.put("code", 500).put("msg", "server error: " + e);
            } catch (JSONException ignored) {
                // a constant key and a string value can't fail
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
