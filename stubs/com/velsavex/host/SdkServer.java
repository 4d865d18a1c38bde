package com.velsavex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's statistics and config server, on localhost. Login (as/login/v3)
 * registers a device by its local UUID and answers its uid and register date with the app config
 * of the data file stubs/sdk_server_data.json; event posts (ae/...) are kept; the ad parameters
 * (as/ad/param) come AES-encrypted with the key the client uses. start() points every request of
 * the SDK at it through the system property velsavex.server.
 */
public class SdkServer {
    public static final String DATA_FILE = "stubs/sdk_server_data.json";
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, Integer> devices = new HashMap<String, Integer>();
    private final Map<String, List<JSONObject>> received = new HashMap<String, List<JSONObject>>();

    private SdkServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SdkServer start() throws Exception {
        SdkServer sdkServer = new SdkServer();
        System.setProperty("velsavex.server", "http://127.0.0.1:" + sdkServer.server.getAddress().getPort());
        return sdkServer;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("velsavex.server");
    }

    /**
     * The bodies posted to the path so far, e.g. "/ae/v2/event".
     */
    public synchronized List<JSONObject> received(String path) {
        List<JSONObject> bodies = received.get(path);
        return bodies == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(bodies);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (path.equals("/as/ad/param")) {
                    answer = new JSONObject().put("code", 0).put("data", encrypt(data.getJSONObject("ad_param").toString())).toString();
                } else if (path.equals("/as/login/v3")) {
                    answer = login(new JSONObject(body)).toString();
                } else if (path.startsWith("/ae/")) {
                    received.computeIfAbsent(path, p -> new ArrayList<JSONObject>()).add(new JSONObject(body));
                    answer = new JSONObject().put("code", 0).toString();
                } else {
                    send(exchange, 404, "{}");
                    return;
                }
            }
        } catch (Exception e) {
            send(exchange, 400, "{\"code\":1}");
            return;
        }
        send(exchange, 200, answer);
    }

    private JSONObject login(JSONObject request) throws Exception {
        String device = request.optString("uuid");
        Integer uid = devices.get(device);
        if (uid == null) {
            uid = 10000 + devices.size() + 1;
            devices.put(device, uid);
        }
        JSONObject user = new JSONObject().put("uid", uid).put("d", System.currentTimeMillis() / 1000);
        return new JSONObject().put("code", 0).put("data", user).put("app_data", data.getJSONObject("app_data"));
    }

    private static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
