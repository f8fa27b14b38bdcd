// Stand-in for the app's backend: JDK HttpServer on 127.0.0.1 (a free port), an in-memory store
// seeded from seed.json, one handler per path; answers {"code", "message", "data"}.
package com.solveza.cxy.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final int CODE_OK = 200;
    public static final int CODE_LOGIN = 403;

    /** Answers one request with an envelope (see ok / fail). */
    public interface Handler {
        JsonObject handle(Req r);
    }

    /** One request: path, query and form params, and the member its sid names (null if none). */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;
        public final JsonObject member;

        Req(String method, String path, Map<String, String> params, Map<String, byte[]> files, JsonObject member) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.files = files;
            this.member = member;
        }

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int intParam(String key, int def) {
            try {
                return Integer.parseInt(param(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** The store: seed.json's lists and objects, changed in place by the handlers. */
    public final JsonObject store;
    /** Requests in the order they came. */
    public final List<Req> requests = new CopyOnWriteArrayList<>();
    /** Uploaded images by name, served back under uploads/. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Seconds the server clock is ahead of this machine's clock. */
    public volatile long clockSkew;

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            store = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        route("version/versioninfo.php", this::versionInfo);
        route("app/public/config", r -> ok(store.get("config").deepCopy()));
        route("app/theme/theme-list", this::themeList);
        route("app/popups/popups", this::popups);
        route("app/upload/upload_image", this::upload);
        // each area of the app keeps its seed (seed-<area>.json, merged into the store) and routes
        for (String area : new String[]{"account", "catalogue", "checkout", "orders", "mine", "video"}) {
            try (InputStream in = BackendServer.class.getResourceAsStream("seed-" + area + ".json")) {
                if (in != null) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        store.add(e.getKey(), e.getValue());
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        AccountRoutes.register(this);
        CatalogueRoutes.register(this);
        CheckoutRoutes.register(this);
        OrderRoutes.register(this);
        MineRoutes.register(this);
        VideoRoutes.register(this);
    }

    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The address to save as the app's old_host, new_host and video_host. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler answering path, for a test to wrap. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    // ---- envelope

    public static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", CODE_OK);
        o.addProperty("message", "成功");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    public static JsonObject needLogin() {
        return fail(CODE_LOGIN, "登录已过期，请重新登录");
    }

    // ---- store

    public JsonArray list(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** The first object of the list whose field equals value (compared as text), or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** One more than the largest numeric field in the list. */
    public int nextId(String list, String field) {
        int max = 0;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field)) {
                max = Math.max(max, o.get(field).getAsInt());
            }
        }
        return max + 1;
    }

    // ---- members and tokens

    public JsonObject member(int memberId) {
        return find("members", "member_id", String.valueOf(memberId));
    }

    /** Checks name or mobile and password; gives a new token, or null on a refusal. */
    public String login(String account, String password) {
        for (JsonElement e : list("members")) {
            JsonObject m = e.getAsJsonObject();
            boolean named = account.equals(m.get("member_name").getAsString())
                    || account.equals(m.get("member_mobile").getAsString());
            if (named && password.equals(m.get("password").getAsString())) {
                return issueToken(m);
            }
        }
        return null;
    }

    public String issueToken(JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, member.get("member_id").getAsInt());
        return token;
    }

    public void revokeToken(String token) {
        tokens.remove(token);
    }

    public JsonObject memberByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : member(id);
    }

    // ---- handlers

    private JsonObject versionInfo(Req r) {
        JsonObject data = new JsonObject();
        data.addProperty("server_timestamp", System.currentTimeMillis() / 1000 + clockSkew);
        data.add("update", store.get("version").deepCopy());
        return ok(data);
    }

    // tab icons for the client's platform
    private JsonObject themeList(Req r) {
        String platform = r.param("client");
        JsonArray out = new JsonArray();
        for (JsonElement e : list("themes")) {
            if (e.getAsJsonObject().get("platform").getAsString().equals(platform)) {
                out.add(e.deepCopy());
            }
        }
        return ok(out);
    }

    // with show_redpacket: the member's red packet popup; without: the popups for guest or member
    private JsonObject popups(Req r) {
        if (r.params.containsKey("show_redpacket")) {
            JsonObject data = new JsonObject();
            JsonObject red = null;
            for (JsonElement e : list("popups")) {
                if ("popups".equals(e.getAsJsonObject().get("type").getAsString())) {
                    red = e.getAsJsonObject();
                }
            }
            boolean show = r.member != null && red != null && r.intParam("show_redpacket", 0) == 1
                    && red.get("popups_status").getAsInt() == 1;
            data.addProperty("popups_status", show ? 1 : 0);
            if (show) {
                data.add("list", red.get("info").deepCopy());
            }
            return ok(data);
        }
        String who = r.member == null ? "guest" : "member";
        JsonArray out = new JsonArray();
        for (JsonElement e : list("popups")) {
            JsonObject p = e.getAsJsonObject();
            String audience = p.get("audience").getAsString();
            if ("all".equals(audience) || who.equals(audience)) {
                JsonObject copy = p.deepCopy();
                copy.remove("audience");
                out.add(copy);
            }
        }
        return ok(out);
    }

    // NetUtil.uploadFile: keeps the image and answers its address
    private JsonObject upload(Req r) {
        if (r.member == null) {
            return needLogin();
        }
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return fail(400, "请选择图片");
        }
        String name = r.member.get("member_id").getAsString() + "_" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, file);
        JsonObject data = new JsonObject();
        data.addProperty("image_name", name);
        data.addProperty("image_url", baseUrl() + "uploads/" + name);
        return ok(data);
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("uploads/") && uploads.containsKey(path.substring(8))) {
                byte[] img = uploads.get(path.substring(8));
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                ex.sendResponseHeaders(200, img.length);
                ex.getResponseBody().write(img);
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params, files);
            }
            Req req = new Req(ex.getRequestMethod(), path, params, files, memberByToken(params.get("sid")));
            requests.add(req);
            Handler h = routes.get(path);
            JsonObject answer;
            int status = 200;
            if (h == null) {
                status = 404;
                answer = fail(404, "没有这个接口: " + path);
            } else {
                synchronized (this) {
                    answer = h.handle(req);
                }
            }
            byte[] out = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // text parts go to params, parts with a filename to files
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                files.put(name.group(1), bytes);
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
