/*
 * Stand-in for the game's SDK server (test only). The real server is the publisher's backend;
 * this one keeps its data in memory and serves the same protocol on 127.0.0.1:18931, the address
 * the shipped developer config points at.
 */
package com.galvafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The SDK server: device login, token, remote config, server list, pay, real-name query and
 * files. Every JSON answer is {@code {"status":..,"message":..,"data":"<json string>"}}; a bad
 * sign or an unknown sid answers 401, a missing field 400. One instance per JVM (per Robolectric
 * sandbox), started by {@link #get()}.
 */
public final class SdkServer extends Dispatcher {

    public static final int PORT = 18931;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    private static final String[] COMMON = {"app_id", "channel", "device_id", "time"};

    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private static SdkServer instance;

    /** App id → app key, as the publisher registered the game. */
    private static final Map<String, String> APP_KEYS = Collections.singletonMap("10086", "7b1d5c0e9a4f4a35");
    private final List<RecordedRequest> requests = new ArrayList<>();
    /** Issued sid → device id. */
    private final Map<String, String> sids = new HashMap<>();
    /** Device id → user; token → openid. */
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> orders = new HashMap<>();
    private final List<String> signedPaths = Arrays.asList("/oauth/token", "/pay/order");
    private final MockWebServer web = new MockWebServer();

    private JSONObject setting;
    private JSONObject servers;
    private boolean paid;
    private int realNameCode;

    private SdkServer() {
        reset();
        LOG.setLevel(Level.WARNING);
        web.setDispatcher(this);
        try {
            web.start(InetAddress.getByName("127.0.0.1"), PORT);
        } catch (Exception e) {
            throw new IllegalStateException("port " + PORT + " is taken", e);
        }
    }

    /** The running server, started on first use. */
    public static synchronized SdkServer get() {
        if (instance == null) {
            instance = new SdkServer();
        }
        return instance;
    }

    /** Back to the default setting, servers, pay and real-name answers; forgets recorded requests. */
    public synchronized void reset() {
        setting = JSONObject.parseObject("{\"checkRealName\":1,\"checkGuest\":1,\"support\":{\"enableLinkStats\":1},"
                + "\"upgrade\":{\"isForce\":0,\"desc\":\"新版本\",\"url\":\"" + BASE_URL + "/files/game.apk\","
                + "\"versionCode\":0,\"silent\":0}}");
        JSONArray all = new JSONArray();
        for (int i = 1; i <= 12; i++) all.add(server(i, i + "服", 1));
        all.add(server(999, "测试服", 0));
        JSONArray recommended = new JSONArray();
        recommended.add(server(12, "12服", 1));
        JSONArray categories = new JSONArray();
        categories.add(new JSONObject().fluentPut("categoryname", "推荐").fluentPut("list", recommended));
        categories.add(new JSONObject().fluentPut("categoryname", "全部").fluentPut("pagesize", 10).fluentPut("list", all));
        servers = new JSONObject().fluentPut("categories", categories);
        paid = false;
        realNameCode = 1000054;
        requests.clear();
    }

    private static JSONObject server(int id, String name, int type) {
        return new JSONObject().fluentPut("serverid", id).fluentPut("servername", name).fluentPut("type", type);
    }

    /** The VariableSetting the config endpoint serves; tests may change it in place. */
    public synchronized JSONObject setting() {
        return setting;
    }

    public synchronized void setCheckRealName(int value) {
        setting.put("checkRealName", value);
    }

    public synchronized void setCheckGuest(int value) {
        setting.put("checkGuest", value);
    }

    public synchronized void setEnableLinkStats(int value) {
        setting.getJSONObject("support").put("enableLinkStats", value);
    }

    public synchronized void setUpgrade(int versionCode, int isForce, int silent) {
        setting.getJSONObject("upgrade").fluentPut("versionCode", versionCode).fluentPut("isForce", isForce)
                .fluentPut("silent", silent);
    }

    /** The server list (categories with servers); tests may change it in place. */
    public synchronized JSONObject servers() {
        return servers;
    }

    /** Whether new orders come back paid. */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The code the real-name query answers (1000050..1000054). */
    public synchronized void setRealNameCode(int code) {
        realNameCode = code;
    }

    /** Bytes served as /files/game.apk. */
    public byte[] apkBytes() {
        return ServerFiles.APK.clone();
    }

    /** Requests received since the last call (or reset), oldest first; read fields with RequestParams.of. */
    public synchronized List<RecordedRequest> takeRequests() {
        List<RecordedRequest> taken = new ArrayList<>(requests);
        requests.clear();
        return taken;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        requests.add(request);
        String path = request.getRequestUrl().encodedPath();
        if (path.startsWith("/img/") && path.endsWith(".png")) {
            return ServerFiles.serve(ServerFiles.PNG, "image/png", request.getHeader("RANGE"));
        }
        if (path.equals("/files/game.apk")) {
            return ServerFiles.serve(ServerFiles.APK, "application/vnd.android.package-archive", request.getHeader("RANGE"));
        }
        MockResponse routed = DataRoutes.get().dispatch(request);
        if (routed == null) routed = McenterRoutes.get().dispatch(request);
        if (routed == null) routed = ExerciseRoutes.get().dispatch(request);
        if (routed != null) return routed;
        try {
            Map<String, String> p = RequestParams.of(request);
            require(p, COMMON);
            String appKey = checkSign(p, signedPaths.contains(path));
            switch (path) {
                case "/user/device_login":
                    return ok(deviceLogin(p));
                case "/oauth/token":
                    return ok(token(p, appKey));
                case "/sdk/config":
                    return ok(setting);
                case "/game/servers":
                    return ok(servers);
                case "/pay/order":
                    return ok(pay(p));
                case "/user/real_name":
                    requireUser(p);
                    return ok(new JSONObject().fluentPut("code", realNameCode));
                default:
                    return answer(404, "not found: " + path, "");
            }
        } catch (Refusal r) {
            return answer(r.status, r.getMessage(), "");
        }
    }

    /** App id known and sign right (a sign is checked when sent, and must be sent when required); returns the app key. */
    private static String checkSign(Map<String, String> p, boolean signRequired) {
        String appKey = APP_KEYS.get(p.get("app_id"));
        if (appKey == null) {
            throw new Refusal(401, "unknown app_id " + p.get("app_id"));
        }
        if (p.containsKey("sign") ? !RequestParams.sign(p, appKey).equals(p.get("sign")) : signRequired) {
            throw new Refusal(401, "bad sign");
        }
        return appKey;
    }

    private JSONObject deviceLogin(Map<String, String> p) {
        String sid = UUID.randomUUID().toString().replace("-", "");
        sids.put(sid, p.get("device_id"));
        return new JSONObject().fluentPut("sid", sid);
    }

    /** sid field = Base64(sid); certificate = Base64(AES(sid field bytes)). */
    private JSONObject token(Map<String, String> p, String appKey) {
        require(p, "sid", "install_status", "certificate");
        String sidField = p.get("sid");
        String device;
        try {
            byte[] certificate = RequestParams.aes(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(p.get("certificate")), appKey);
            if (!Arrays.equals(certificate, sidField.getBytes(StandardCharsets.UTF_8))) {
                throw new Refusal(401, "bad certificate");
            }
            device = sids.get(new String(Base64.getMimeDecoder().decode(sidField), StandardCharsets.UTF_8));
        } catch (Refusal r) {
            throw r;
        } catch (Exception e) {
            throw new Refusal(401, "bad certificate");
        }
        if (device == null) {
            throw new Refusal(401, "unknown sid");
        }
        JSONObject user = users.get(device);
        if (user == null) {
            user = new JSONObject(true).fluentPut("openid", RequestParams.md5(p.get("app_id") + ":" + device).substring(0, 20))
                    .fluentPut("sdkUserID", String.valueOf(100000 + users.size() + 1)).fluentPut("userExt", "")
                    .fluentPut("isFcmWhiteList", 0).fluentPut("whiteIP", false).fluentPut("userType", "NORMAL");
            users.put(device, user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("openid"));
        return user.clone().fluentPut("token", token);
    }

    private JSONObject pay(Map<String, String> p) {
        requireUser(p);
        require(p, "productId", "price");
        try {
            if (Integer.parseInt(p.get("price")) <= 0) throw new NumberFormatException();
        } catch (NumberFormatException e) {
            throw new Refusal(400, "bad price " + p.get("price"));
        }
        String orderId = "O" + System.currentTimeMillis() + (orders.size() + 1);
        orders.put(orderId, p);
        return new JSONObject().fluentPut("order_id", orderId).fluentPut("paid", paid);
    }

    /** openid of a user this server logged in. */
    private void requireUser(Map<String, String> p) {
        require(p, "openid");
        if (!tokens.containsValue(p.get("openid"))) throw new Refusal(401, "unknown openid");
    }

    private static void require(Map<String, String> p, String... names) {
        for (String name : names) {
            String value = p.get(name);
            if (value == null || value.isEmpty()) throw new Refusal(400, "missing " + name);
        }
    }

    /** The answer refusing a request that lacks one of the fields, is of another app or is badly signed; null when it passes. */
    static MockResponse refusal(Map<String, String> p, String... required) {
        try {
            require(p, required);
            checkSign(p, true);
            return null;
        } catch (Refusal r) {
            return answer(r.status, r.getMessage(), "");
        }
    }

    static MockResponse ok(JSONObject data) {
        return answer(200, "ok", data.toJSONString());
    }

    static MockResponse answer(int status, String message, String data) {
        JSONObject envelope = new JSONObject(true).fluentPut("status", status).fluentPut("message", message)
                .fluentPut("data", data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(envelope.toJSONString());
    }

    /** A refused request: envelope status and message. */
    private static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
