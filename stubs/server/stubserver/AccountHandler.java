// Stands in for the app's backend: the account cmds of the stub server (login, registration,
// verification codes, password, phone, receiver and store info, device token).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.s;

class AccountHandler {
    private static final long CODE_VALID_MS = 10 * 60 * 1000L;
    private static final String[] USER_KEYS = {"customer_id", "username", "phone", "status", "fill_user_info",
            "not_pass_reason", "store_name", "storekeeper", "address", "detail_address", "province", "city",
            "district", "orders_total_price", "created_at"};

    private final StubServer srv;
    private final Map<String, String[]> codes = new HashMap<>(); // phone#purpose -> {code, expires at ms}
    private final Random random = new Random();
    private int nextId = 10101;

    AccountHandler(StubServer srv) {
        this.srv = srv;
        // Accounts come from the seed data and live only in memory: each seed password is stored
        // as its md5 hex, and each seed auth_token is registered as a session at once, so those
        // tokens are accepted from the first request.
        for (JsonElement e : srv.seed.getAsJsonArray("accounts")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("password", md5(s(c, "password")));
            c.addProperty("orders_total_price", "0.00");
            srv.customers.add(c);
            srv.sessions.put(s(c, "auth_token"), s(c, "customer_id"));
        }
        srv.on("customers.login", false, this::login);
        srv.on("customers.create", false, this::create);
        srv.on("customers.sms", false, this::sms);
        srv.on("customers.forget", false, this::forget);
        srv.on("customers.changeBindingPhone", true, this::changeBindingPhone);
        srv.on("customers.changeReceiverInfo", true, this::changeReceiverInfo);
        srv.on("customers.saveCustomerInfo", true, this::saveCustomerInfo);
        srv.on("customers.customerDetail", true, (p, c) -> userJson(c, s(p, "auth_token")));
        srv.on("customers.postDeviceToken", true, this::postDeviceToken);
    }

    private JsonElement login(JsonObject p, JsonObject none) {
        String name = s(p, "username");
        if (name.isEmpty() || s(p, "password").isEmpty()) {
            throw new Fail(1, "请输入手机号和密码");
        }
        JsonObject c = byPhone(name);
        if (c == null) {
            c = customerWith("username", name);
        }
        if (c == null || !s(c, "password").equalsIgnoreCase(s(p, "password"))) {
            throw new Fail(1, "手机号或密码错误");
        }
        return userJson(c, newSession(c));
    }

    private JsonElement create(JsonObject p, JsonObject none) {
        String name = s(p, "username").trim();
        String phone = s(p, "phone");
        if (name.isEmpty()) {
            throw new Fail(1, "请输入用户名");
        }
        if (name.matches("\\d+")) {
            throw new Fail(1, "用户名不能全为数字");
        }
        checkPhone(phone);
        if (s(p, "password").isEmpty()) {
            throw new Fail(1, "请输入密码");
        }
        if (byPhone(phone) != null) {
            throw new Fail(1, "该手机号已注册");
        }
        if (customerWith("username", name) != null) {
            throw new Fail(1, "该用户名已被使用");
        }
        useCode(phone, 1, s(p, "code"));
        JsonObject c = new JsonObject();
        c.addProperty("customer_id", String.valueOf(nextId++));
        c.addProperty("username", name);
        c.addProperty("phone", phone);
        c.addProperty("password", s(p, "password").toLowerCase());
        c.addProperty("status", "0");
        c.addProperty("fill_user_info", "0");
        c.addProperty("orders_total_price", "0.00");
        c.addProperty("created_at", StubServer.now());
        srv.customers.add(c);
        return userJson(c, newSession(c));
    }

    private JsonElement sms(JsonObject p, JsonObject none) {
        String phone = s(p, "phone");
        int type = StubServer.i(p, "type");
        int purpose = purpose(type);
        checkPhone(phone);
        JsonObject owner = byPhone(phone);
        if (purpose == 1 && owner != null) {
            throw new Fail(1, "该手机号已注册");
        } else if (purpose == 2 && owner == null) {
            throw new Fail(1, "该手机号未注册");
        } else if (purpose == 7 && owner != null
                && !s(owner, "customer_id").equals(srv.sessions.get(s(p, "auth_token")))) {
            throw new Fail(1, "该手机号已被其他账号绑定");
        } else if (purpose != 1 && purpose != 2 && purpose != 7) {
            throw new Fail(1, "验证码类型错误");
        }
        // No message reaches a phone: the six-digit code (zero-padded, so 42 becomes 000042) is
        // only printed to standard output, labelled voice when type is above 10, and is stored
        // under phone#purpose, where it replaces any earlier code for that pair.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "#" + purpose, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_VALID_MS)});
        System.out.println("[stub server] " + (type > 10 ? "voice" : "sms") + " code for " + phone + " (type " + type
                + "): 【乐来】您的验证码是" + code + "，10分钟内有效。");
        return null;
    }

    private JsonElement forget(JsonObject p, JsonObject none) {
        String phone = s(p, "phone");
        checkPhone(phone);
        JsonObject c = byPhone(phone);
        if (c == null) {
            throw new Fail(1, "该手机号未注册");
        }
        if (s(p, "password").isEmpty()) {
            throw new Fail(1, "请输入新密码");
        }
        useCode(phone, 2, s(p, "code"));
        c.addProperty("password", s(p, "password").toLowerCase());
        return userJson(c, newSession(c));
    }

    private JsonElement changeBindingPhone(JsonObject p, JsonObject c) {
        String phone = s(p, "phone");
        checkPhone(phone);
        JsonObject owner = byPhone(phone);
        if (owner != null && owner != c) {
            throw new Fail(1, "该手机号已被其他账号绑定");
        }
        useCode(phone, 7, s(p, "code"));
        c.addProperty("phone", phone);
        return userJson(c, s(p, "auth_token"));
    }

    private JsonElement changeReceiverInfo(JsonObject p, JsonObject c) {
        if (s(p, "receiver_name").trim().isEmpty()) {
            throw new Fail(1, "请输入收货人姓名");
        }
        if (!s(p, "receiver_phone").matches("1\\d{10}")) {
            throw new Fail(1, "请输入正确的收货人手机号");
        }
        c.add("receiver", receiver(s(p, "receiver_name").trim(), s(p, "receiver_phone")));
        return userJson(c, s(p, "auth_token"));
    }

    private JsonElement saveCustomerInfo(JsonObject p, JsonObject c) {
        if (s(p, "store_name").trim().isEmpty() || s(p, "address").trim().isEmpty()
                || s(p, "store_keeper").trim().isEmpty()) {
            throw new Fail(1, "请填写完整的门店信息");
        }
        c.addProperty("store_name", s(p, "store_name").trim());
        c.addProperty("storekeeper", s(p, "store_keeper").trim());
        c.addProperty("address", s(p, "address"));
        c.addProperty("detail_address", s(p, "detail_address"));
        for (String key : new String[]{"lat", "lng"}) {
            if (p.has(key)) {
                c.add(key, p.get(key));
            }
        }
        c.addProperty("province", s(p, "province"));
        c.addProperty("city", s(p, "city"));
        c.addProperty("district", s(p, "district"));
        c.addProperty("fill_user_info", "1");
        c.addProperty("status", "0");
        c.addProperty("not_pass_reason", "");
        if (!c.has("receiver")) {
            c.add("receiver", receiver(s(c, "storekeeper"), s(c, "phone")));
        }
        return userJson(c, s(p, "auth_token"));
    }

    private JsonElement postDeviceToken(JsonObject p, JsonObject c) {
        if (!s(p, "token").isEmpty()) {
            srv.deviceTokens.put(s(c, "customer_id"), s(p, "token"));
        }
        return null;
    }

    /**
     * The user object the app's LLUser reads. The receiver goes under both receiver_info and
     * receiverInfo, with its phone as both phone and receiver_phone.
     */
    JsonObject userJson(JsonObject c, String token) {
        JsonObject o = new JsonObject();
        for (String key : USER_KEYS) {
            o.addProperty(key, s(c, key));
        }
        o.addProperty("auth_token", token);
        for (String key : new String[]{"lat", "lng"}) {
            if (c.has(key)) {
                o.add(key, c.get(key));
            }
        }
        if (c.has("receiver")) {
            JsonObject r = c.getAsJsonObject("receiver");
            JsonObject info = new JsonObject();
            info.addProperty("receiver_name", s(r, "receiver_name"));
            info.addProperty("phone", s(r, "phone"));
            info.addProperty("receiver_phone", s(r, "phone"));
            o.add("receiver_info", info);
            o.add("receiverInfo", info.deepCopy());
        }
        return o;
    }

    /**
     * Not registered as a cmd, so the app cannot call it. It returns the code last sent for a
     * phone and type, mapped through purpose, so 21 and 2 find the same code. It returns null when
     * no code was sent or the code was already used.
     */
    String lastCode(String phone, int type) {
        String[] code = codes.get(phone + "#" + purpose(type));
        return code == null ? null : code[0];
    }

    /** Lets the code sent for phone and type run out, as ten minutes would. */
    void expireCode(String phone, int type) {
        String[] code = codes.get(phone + "#" + purpose(type));
        if (code != null) {
            code[1] = "0";
        }
    }

    JsonObject byPhone(String phone) {
        return customerWith("phone", phone);
    }

    private JsonObject customerWith(String key, String value) {
        for (JsonObject c : srv.customers) {
            if (s(c, key).equals(value)) {
                return c;
            }
        }
        return null;
    }

    private String newSession(JsonObject c) {
        String token = StubServer.newToken();
        srv.sessions.put(token, s(c, "customer_id"));
        c.addProperty("auth_token", token);
        return token;
    }

    /** Checks a code sent for phone and purpose (1 register, 2 forget, 7 change phone); a code works once. */
    private void useCode(String phone, int purpose, String code) {
        String[] sent = codes.get(phone + "#" + purpose);
        if (sent == null || !sent[0].equals(code.trim())) {
            throw new Fail(1, "验证码错误");
        }
        codes.remove(phone + "#" + purpose);
        if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
            throw new Fail(1, "验证码已过期，请重新获取");
        }
    }

    private static int purpose(int type) {
        return type > 10 ? type / 10 : type;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(1, "请输入正确的手机号");
        }
    }

    private static JsonObject receiver(String name, String phone) {
        JsonObject r = new JsonObject();
        r.addProperty("receiver_name", name);
        r.addProperty("phone", phone);
        return r;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
