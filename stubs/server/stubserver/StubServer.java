// Stands in for the app's backend server: the customer API (POST /api/rest/customer) and the files
// it links to (images, web pages, the update APK, uploaded images). State lives in memory, seeded
// from stubs/data/seed.json; tests start it, play the other side through the accessors below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    public static final String DEFAULT_SEED = "stubs/data/seed.json";
    static final String API_PATH = "/api/rest/customer";

    /**
     * A reply with a non-zero code: 1 for ordinary errors, 3 for an order status the action no
     * longer fits, 2002 for a missing or wrong login.
     */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One cmd. customer is the logged-in customer, or null for cmds that need no login. */
    interface Cmd {
        JsonElement run(JsonObject params, JsonObject customer);
    }

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Cmd> cmds = new HashMap<>();
    private final Set<String> openCmds = new HashSet<>();
    private HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private String baseUrl;

    // In-memory state, filled from the seed.
    final JsonObject seed;
    final List<JsonObject> customers = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();           // auth_token -> customer_id
    final Map<String, JsonObject> stores = new LinkedHashMap<>();   // wholesaler_id -> wholesaler
    final Map<String, JsonObject> products = new LinkedHashMap<>(); // product_id -> product
    final Map<String, String> categoryParent = new HashMap<>();     // category id -> parent id ("" at level 1)
    final List<JsonObject> orders = new ArrayList<>();
    final Map<String, Map<String, Integer>> carts = new HashMap<>(); // customer_id -> product_id -> num
    final Map<String, String> deviceTokens = new HashMap<>();       // customer_id -> push token
    final Map<String, List<JsonObject>> records = new HashMap<>();  // feedback, complaints, reviews, uploads
    final Map<String, byte[]> uploads = new HashMap<>();            // relative_path -> bytes
    JsonObject appVersion;

    final AccountHandler account;
    final BrowseHandler browse;
    final OrderHandler sales;
    final MiscHandler misc;

    StubServer(String seedPath) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("wholesalers")) {
            stores.put(s(e.getAsJsonObject(), "wholesaler_id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("products")) {
            products.put(s(e.getAsJsonObject(), "product_id"), e.getAsJsonObject());
        }
        indexCategories(seed.getAsJsonArray("categories"), "", 1);
        appVersion = seed.get("app_version").isJsonObject() ? seed.getAsJsonObject("app_version") : null;
        account = new AccountHandler(this);
        browse = new BrowseHandler(this);
        sales = new OrderHandler(this);
        misc = new MiscHandler(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port) seeded from stubs/data/seed.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, DEFAULT_SEED);
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        StubServer server = new StubServer(seedPath);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::handle);
        // The app sends requests from several threads at once; one slow exchange must not hold up the rest.
        server.http.setExecutor(server.pool);
        server.http.start();
        server.baseUrl = "http://127.0.0.1:" + server.http.getAddress().getPort();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stub server: " + server.url());
    }

    /** The full API URL, for LLHttpAction.url. */
    public String url() {
        return baseUrl + API_PATH;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- Accessors for tests (the other side of the app) ----

    /** The last verification code sent to phone for type (1/2/7, or the voice types 11/21/71). */
    public synchronized String smsCode(String phone, int type) {
        return account.lastCode(phone, type);
    }

    /** Lets the last code sent to phone for type expire, as if its ten minutes had passed. */
    public synchronized void expireSmsCode(String phone, int type) {
        account.expireCode(phone, type);
    }

    /** The user object the server sends for a seeded or registered phone, with a valid auth_token. */
    public synchronized JsonObject user(String phone) {
        JsonObject c = account.byPhone(phone);
        return c == null ? null : account.userJson(c, s(c, "auth_token"));
    }

    /** Approves ("1"), rejects ("2", with a reason) or re-opens ("0") an account, as the operator would. */
    public synchronized void setCustomerStatus(String phone, String status, String notPassReason) {
        JsonObject c = account.byPhone(phone);
        c.addProperty("status", status);
        c.addProperty("not_pass_reason", notPassReason == null ? "" : notPassReason);
    }

    /** Moves an order to a status as the wholesaler would, with a history entry. */
    public synchronized void setOrderStatus(String orderId, String status) {
        sales.changeStatus(sales.order(orderId), status);
    }

    /** An order as sales.orderDetail returns it, or null. */
    public synchronized JsonObject order(String orderId) {
        for (JsonObject o : orders) {
            if (s(o, "id").equals(orderId)) {
                return abs(sales.orderJson(o)).getAsJsonObject();
            }
        }
        return null;
    }

    /** The cart of a phone's account as sales.cartItems returns it. */
    public synchronized JsonArray cart(String phone) {
        return abs(sales.cartItems(account.byPhone(phone))).getAsJsonArray();
    }

    /** The push token stored by customers.postDeviceToken, or null. */
    public synchronized String deviceToken(String phone) {
        return deviceTokens.get(s(account.byPhone(phone), "customer_id"));
    }

    /** Stored records of one kind: "feedback", "complaints", "reviews" or "uploads". */
    public synchronized List<JsonObject> records(String kind) {
        return new ArrayList<>(records.computeIfAbsent(kind, k -> new ArrayList<>()));
    }

    /** Offers a version newer than the app's; its APK is served under /apk/. */
    public synchronized void setAppVersion(String version, int code, String description, boolean force) {
        appVersion = new JsonObject();
        appVersion.addProperty("version", version);
        appVersion.addProperty("code", code);
        appVersion.addProperty("title", "发现新版本");
        appVersion.addProperty("description", description);
        appVersion.addProperty("url", "/apk/ordergoods-" + version + ".apk");
        appVersion.addProperty("type", force ? "1" : "0");
    }

    // ---- Dispatch ----

    void on(String cmd, boolean needsLogin, Cmd handler) {
        cmds.put(cmd, handler);
        if (!needsLogin) {
            openCmds.add(cmd);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("POST".equals(ex.getRequestMethod()) && API_PATH.equals(path)) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", api(body).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object[] file = null;
            if ("GET".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    file = misc.file(path);
                }
            }
            if (file == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, (String) file[0], (byte[]) file[1]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decodes one API request body, runs its cmd and returns the reply envelope. */
    synchronized String api(String body) {
        String cmd = "";
        JsonObject reply = new JsonObject();
        try {
            JsonObject req;
            try {
                String data = JsonParser.parseString(body).getAsJsonObject().get("data").getAsString();
                req = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(1, "请求格式错误");
            }
            cmd = s(req, "cmd");
            JsonObject params = req.has("params") && req.get("params").isJsonObject()
                    ? req.getAsJsonObject("params") : new JsonObject();
            Cmd handler = cmds.get(cmd);
            if (handler == null) {
                throw new Fail(1, "未知的请求：" + cmd);
            }
            JsonObject customer = openCmds.contains(cmd) ? null : loggedIn(params);
            JsonElement payload = handler.run(params, customer);
            reply.addProperty("cmd", cmd);
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.addProperty("time", System.currentTimeMillis() / 1000);
            reply.addProperty("data", payload == null ? "" : encode(gson.toJson(abs(payload))));
        } catch (Fail f) {
            reply.addProperty("cmd", cmd);
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
            reply.addProperty("time", System.currentTimeMillis() / 1000);
            reply.addProperty("data", "");
        }
        return gson.toJson(reply);
    }

    private JsonObject loggedIn(JsonObject params) {
        String id = s(params, "customer_id");
        String token = s(params, "auth_token");
        if (id.isEmpty() || token.isEmpty() || !id.equals(sessions.get(token))) {
            throw new Fail(2002, "登录已失效，请重新登录");
        }
        for (JsonObject c : customers) {
            if (s(c, "customer_id").equals(id)) {
                return c;
            }
        }
        throw new Fail(2002, "登录已失效，请重新登录");
    }

    static String encode(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** A copy of the payload where every served path ("/img/…", "/page/…", …) is an absolute URL. */
    JsonElement abs(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                o.add(en.getKey(), abs(en.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(abs(x));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String v = e.getAsString();
            if (v.startsWith("/img/") || v.startsWith("/page/") || v.startsWith("/apk/") || v.startsWith("/upload/")) {
                return new JsonPrimitive(baseUrl + v);
            }
        }
        return e;
    }

    // ---- Shared helpers ----

    private void indexCategories(JsonArray list, String parent, int level) {
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            categoryParent.put(s(c, "id"), parent);
            if (c.has("child_category")) {
                indexCategories(c.getAsJsonArray("child_category"), s(c, "id"), level + 1);
            }
        }
    }

    /** True when category (or an ancestor of it) is ancestorId. */
    boolean inCategory(String category, String ancestorId) {
        for (String c = category; c != null && !c.isEmpty(); c = categoryParent.get(c)) {
            if (c.equals(ancestorId)) {
                return true;
            }
        }
        return false;
    }

    /** A product as the app's ProductBean reads it; qty is the stock. */
    JsonObject productJson(JsonObject p) {
        JsonObject store = stores.get(s(p, "wholesaler_id"));
        JsonObject o = new JsonObject();
        o.addProperty("product_id", s(p, "product_id"));
        o.addProperty("wholesaler_id", s(p, "wholesaler_id"));
        o.addProperty("wholesaler_name", s(store, "wholesaler_name"));
        o.addProperty("name", s(p, "name"));
        o.addProperty("image", s(p, "image"));
        o.addProperty("price", s(p, "price"));
        o.addProperty("original_price", s(p, "original_price"));
        o.addProperty("specification", s(p, "specification"));
        o.addProperty("brand", s(p, "brand"));
        o.addProperty("qty", String.valueOf(i(p, "stock")));
        return o;
    }

    JsonObject product(String productId) {
        JsonObject p = products.get(productId);
        if (p == null) {
            throw new Fail(1, "商品不存在或已下架");
        }
        return p;
    }

    JsonObject store(String wholesalerId) {
        JsonObject st = stores.get(wholesalerId);
        if (st == null) {
            throw new Fail(1, "批发商不存在");
        }
        return st;
    }

    /** Keeps a record that arrived (feedback, complaint, review, upload), stamped with the time. */
    void keep(String kind, JsonObject record) {
        record.addProperty("created_at", now());
        records.computeIfAbsent(kind, k -> new ArrayList<>()).add(record);
    }

    /** A string value, "" when missing or null; numbers come back as their text. */
    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An int value (a number or a numeric string), 0 when missing or not a number. */
    static int i(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(s(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double money(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static JsonObject page(JsonArray items, int page, int pageSize, String listKey) {
        int total = items.size();
        int last = Math.max(1, (total + pageSize - 1) / pageSize);
        JsonArray slice = new JsonArray();
        for (int k = (page - 1) * pageSize; k >= 0 && k < Math.min(total, page * pageSize); k++) {
            slice.add(items.get(k));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("last_page", last);
        pagination.addProperty("page_size", pageSize);
        pagination.addProperty("total", total);
        JsonObject o = new JsonObject();
        o.add("pagination", pagination);
        o.add(listKey, slice);
        return o;
    }
}
