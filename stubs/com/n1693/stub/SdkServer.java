/*
 * A stand-in of the SDK's server for the example and the tests, on 127.0.0.1 only.
 * It speaks the SDK's protocol (form POST of `params` + `sign`, JSON answers whose `data` is JSON
 * text) and keeps accounts, sessions and orders in memory.
 */
package com.n1693.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.time.LocalDate;
import java.util.*;

public class SdkServer {

    public static final int BAD_PARAMS = 1001, BAD_SIGN = 1002, WRONG_PASSWORD = 1003,
            NO_SESSION = 1004, NO_ACCOUNT = 1005, NO_USER = 1006, NO_ORDER = 1007, ORDER_PAID = 1008;

    private static final Set<String> ENDPOINTS = Set.of("/user/init", "/user/login", "/user/fb_login",
            "/user/auto_login", "/user/gg_login", "/user/change_pwd", "/data/pay_handler",
            "/user/upload_role", "/pay/gg_notify");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final class User {
        String uid, name, password;
        int loginType, paidOrders;
        LocalDate regDay = LocalDate.now();
    }

    @SuppressWarnings("serial")
    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final String appKey;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<Map<String, String>>> calls = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();        // uid -> user
    private final Map<String, String> uidByLogin = new HashMap<>(); // "name:", "gg:", "fb:" + id -> uid
    private final Map<String, String> sessions = new HashMap<>();   // token -> uid
    private final Map<String, String> orders = new HashMap<>();     // order id -> uid
    private final Set<String> paid = new HashSet<>();               // paid order ids
    private final Map<String, Integer> adSwitch = new LinkedHashMap<>(
            Map.of("googleSwitch", 0, "facebookSwitch", 0, "afSwitch", 0, "singularSwitch", 0));
    private boolean adSwitchSent = true;
    private int[] payTypes;
    private int nextUid = 1, nextOrder = 100001;
    private HttpServer server;

    public SdkServer(String appKey, int... payTypes) {
        this.appKey = appKey;
        this.payTypes = payTypes.clone();
    }

    public SdkServer start() {
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public synchronized void setPayTypes(int... payTypes) {
        this.payTypes = payTypes.clone();
    }

    /** Turns an event channel of init's ad_switch off (any value but 0) or on (0). */
    public synchronized void setAdSwitch(String name, int value) {
        adSwitch.put(name, value);
    }

    /** Leaves ad_switch out of init's answer, as a server without event channels would. */
    public synchronized void dropAdSwitch() {
        adSwitchSent = false;
    }

    public synchronized List<Map<String, String>> calls(String path) {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> call : calls.getOrDefault(path, List.of())) {
            copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(call)));
        }
        return copy;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method)) {
                String title = pageTitle(path);
                if (title == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + title + "</title></head><body><h1>" + title + "</h1><p>Stand-in page.</p></body></html>");
            } else if (!"POST".equals(method) || !ENDPOINTS.contains(path)) {
                send(ex, 404, "text/plain", "not found");
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String answer;
                synchronized (this) {
                    answer = post(path, parseForm(body));
                }
                send(ex, 200, "application/json; charset=utf-8", answer);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized String pageTitle(String path) {
        switch (path) {
            case "/page/user_agreement": return "User Agreement";
            case "/page/privacy_policy": return "Privacy Policy";
            case "/page/customer_service": return "Customer Service";
            default:
                String id = path.startsWith("/bill/") ? path.substring(6) : null;
                return id != null && orders.containsKey(id) ? "Bill " + id : null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    /** The params JSON as key -> string form (a number keeps its literal text); null if not an object. */
    private static Map<String, String> flatten(String json) {
        try {
            JsonElement root = json == null ? null : JsonParser.parseString(json);
            if (root == null || !root.isJsonObject()) return null;
            Map<String, String> flat = new TreeMap<>();
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                flat.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return flat;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private String sign(Map<String, String> params) {
        StringJoiner text = new StringJoiner("&");
        new TreeMap<>(params).forEach((k, v) -> text.add(k + "=" + v));
        text.add("key=" + appKey);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(md5);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String post(String path, Map<String, String> form) {
        Map<String, String> p = flatten(form.get("params"));
        boolean signOk = p != null && sign(p).equals(form.get("sign"));
        Map<String, String> record = new LinkedHashMap<>(p == null ? Map.of() : p);
        record.put("sign_ok", String.valueOf(signOk));
        calls.computeIfAbsent(path, k -> new ArrayList<>()).add(record);
        JsonObject reply = new JsonObject();
        try {
            if (p == null) throw new Refusal(BAD_PARAMS, "Bad request.");
            if (!signOk) throw new Refusal(BAD_SIGN, "Sign error.");
            reply.addProperty("err_code", 0);
            reply.addProperty("err_msg", "success");
            reply.addProperty("data", GSON.toJson(answer(path, p)));
        } catch (Refusal r) {
            reply.addProperty("err_code", r.code);
            reply.addProperty("err_msg", r.getMessage());
            reply.addProperty("data", "{}");
        }
        return GSON.toJson(reply);
    }

    private JsonObject answer(String path, Map<String, String> p) throws Refusal {
        switch (path) {
            case "/user/init": return init();
            case "/user/login": return login(p);
            case "/user/auto_login": return userData(live(p), p.get("token"), 0);
            case "/user/gg_login": return oauth("gg:", p.get("email"), 2, p.get("nickName"));
            case "/user/fb_login": return oauth("fb:", p.get("uid"), 3, "fb_" + p.get("uid"));
            case "/user/change_pwd": return changePassword(p);
            case "/data/pay_handler": return createOrder(p);
            case "/user/upload_role": live(p); return new JsonObject();
            default: return payNotify(p);
        }
    }

    private JsonObject init() {
        JsonObject d = new JsonObject();
        d.addProperty("bannerUrl", "");
        d.addProperty("floatLogoUrl", "");
        d.addProperty("userAgreement", url() + "/page/user_agreement");
        d.addProperty("privacyAgreement", url() + "/page/privacy_policy");
        d.addProperty("kfUrl", url() + "/page/customer_service");
        d.addProperty("isFloatClose", 0);
        JsonObject ad = new JsonObject();
        adSwitch.forEach(ad::addProperty);
        if (adSwitchSent) d.add("ad_switch", ad);
        JsonArray types = new JsonArray();
        for (int t : payTypes) {
            JsonObject type = new JsonObject();
            type.addProperty("type", t);
            types.add(type);
        }
        d.add("payType", types);
        return d;
    }

    private JsonObject login(Map<String, String> p) throws Refusal {
        String name = p.getOrDefault("username", ""), password = p.getOrDefault("password", "");
        if (name.isEmpty() || password.isEmpty()) {
            throw new Refusal(BAD_PARAMS, "Please enter your account and password.");
        }
        String uid = uidByLogin.get("name:" + name);
        if (uid == null) return newSession(register("name:" + name, name, 1, password), 1);
        User user = users.get(uid);
        if (!user.password.equals(password)) throw new Refusal(WRONG_PASSWORD, "Wrong account or password.");
        return newSession(user, 0);
    }

    private JsonObject oauth(String kind, String id, int loginType, String name) throws Refusal {
        if (id == null || id.isEmpty()) throw new Refusal(BAD_PARAMS, "Third-party login failed.");
        String uid = uidByLogin.get(kind + id);
        if (uid != null) return newSession(users.get(uid), 0);
        return newSession(register(kind + id, name == null || name.isEmpty() ? id : name, loginType, null), 1);
    }

    private User register(String loginKey, String name, int loginType, String password) {
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.name = name;
        user.loginType = loginType;
        user.password = password;
        users.put(user.uid, user);
        uidByLogin.put(loginKey, user.uid);
        return user;
    }

    private JsonObject newSession(User user, int isReg) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = HexFormat.of().formatHex(bytes);
        sessions.put(token, user.uid);
        return userData(user, token, isReg);
    }

    private User live(Map<String, String> p) throws Refusal {
        String uid = sessions.get(p.getOrDefault("token", ""));
        if (uid == null || !uid.equals(p.get("uid"))) {
            throw new Refusal(NO_SESSION, "Login expired, please log in again.");
        }
        return users.get(uid);
    }

    private static JsonObject userData(User user, String token, int isReg) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", user.uid);
        d.addProperty("token", token);
        d.addProperty("userName", user.name);
        d.addProperty("loginType", user.loginType);
        d.addProperty("isReg", isReg);
        d.addProperty("secondDayLogin", user.regDay.isBefore(LocalDate.now()) ? 1 : 0);
        return d;
    }

    private JsonObject changePassword(Map<String, String> p) throws Refusal {
        String uid = uidByLogin.get("name:" + p.getOrDefault("username", ""));
        if (uid == null) throw new Refusal(NO_ACCOUNT, "Account does not exist.");
        User user = users.get(uid);
        if (!user.password.equals(p.get("oldPassword"))) throw new Refusal(WRONG_PASSWORD, "Old password is wrong.");
        String newPassword = p.getOrDefault("newPassword", "");
        if (newPassword.isEmpty()) throw new Refusal(BAD_PARAMS, "Please enter a new password.");
        user.password = newPassword;
        return new JsonObject();
    }

    private JsonObject createOrder(Map<String, String> p) throws Refusal {
        String uid = p.get("uid");
        if (uid == null || !users.containsKey(uid)) throw new Refusal(NO_USER, "Unknown user, please log in again.");
        String id = String.valueOf(nextOrder++);
        orders.put(id, uid);
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        if ("1".equals(p.get("payType"))) d.addProperty("createBillUrl", url() + "/bill/" + id);
        return d;
    }

    private JsonObject payNotify(Map<String, String> p) throws Refusal {
        String id = p.getOrDefault("orderid", "");
        if (!orders.containsKey(id)) throw new Refusal(NO_ORDER, "Order not found.");
        if (!paid.add(id)) throw new Refusal(ORDER_PAID, "Order already paid.");
        int count = ++users.get(orders.get(id)).paidOrders;
        JsonObject d = new JsonObject();
        d.addProperty("isFirstPay", count == 1 ? 1 : 0);
        d.addProperty("isPayThree", count == 3 ? 1 : 0);
        return d;
    }
}
