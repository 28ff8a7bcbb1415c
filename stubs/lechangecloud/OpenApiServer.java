// Stand-in for the Lechange Open API cloud (a vendor service that can't be reached here): a small HTTP server on
// 127.0.0.1 that answers the calls the app makes from a data file of apps, their secrets and their devices.
// It checks signs, issues and checks tokens and computes each answer from that data.
package lechangecloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class OpenApiServer {
    private static final int TOKEN_SECONDS = 3 * 24 * 3600;
    private final JSONArray apps;
    private final Map<String, JSONObject> appsByToken = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1 with the data file at dataPath. */
    public OpenApiServer(String dataPath) throws IOException, JSONException {
        apps = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8))
                .getJSONArray("apps");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/openapi/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String response;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject result;
            try {
                String method = exchange.getRequestURI().getPath().substring("/openapi/".length());
                result = new JSONObject().put("code", "0").put("msg", "operation success")
                        .put("data", answer(method, request.getJSONObject("system"), request.optJSONObject("params")));
            } catch (Refusal refusal) {
                result = new JSONObject().put("code", refusal.code).put("msg", refusal.getMessage());
            }
            response = new JSONObject().put("id", request.opt("id")).put("result", result).toString();
        } catch (JSONException e) {
            response = "{\"result\":{\"code\":\"OP1000\",\"msg\":\"bad request\"}}";
        }
        byte[] body = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String method, JSONObject system, JSONObject params) throws Refusal, JSONException {
        JSONObject app = signedApp(system);
        if (method.equals("accessToken")) {
            if (app == null) {
                throw new Refusal("SN1001", "appId required");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            // Each token stays valid for as long as this server runs: appsByToken is never pruned,
            // and no call checks the expireTime of three days given back with the token, so a
            // token this stub issued keeps working after that time, unlike a token from the live
            // Open API, which the reported expireTime marks as lapsing.
            appsByToken.put(token, app);
            return new JSONObject().put("accessToken", token).put("expireTime", TOKEN_SECONDS);
        }
        JSONObject owner = params == null ? null : appsByToken.get(params.optString("token"));
        if (owner == null || (app != null && app != owner)) {
            throw new Refusal("TK1002", "token invalid");
        }
        JSONArray devices = owner.getJSONArray("devices");
        switch (method) {
            case "deviceList": {
                String[] range = params.optString("queryRange", "1-10").split("-");
                JSONArray page = new JSONArray();
                for (int i = Integer.parseInt(range[0]) - 1; i < Math.min(Integer.parseInt(range[1]), devices.length()); i++) {
                    page.put(devices.get(i));
                }
                return new JSONObject().put("count", page.length()).put("devices", page);
            }
            case "bindDeviceChannelInfo":
                return device(devices, params.optString("deviceId"));
            case "controlMovePTZ": {
                JSONArray channels = device(devices, params.optString("deviceId")).getJSONArray("channels");
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject channel = channels.getJSONObject(i);
                    if (channel.optString("channelId").equals(params.optString("channelId"))) {
                        if (channel.optInt("status") != 1) {
                            throw new Refusal("DV1007", "device offline");
                        }
                        int operation = params.optInt("operation", -1);
                        if (operation < 0 || operation > 10) {
                            throw new Refusal("OP1001", "invalid operation");
                        }
                        return new JSONObject();
                    }
                }
                throw new Refusal("DV1003", "channel not found");
            }
            default:
                throw new Refusal("OP1009", "unknown method " + method);
        }
    }

    /** The app named by system.appId when its sign matches, null when no appId is given (a token call). */
    private JSONObject signedApp(JSONObject system) throws Refusal, JSONException {
        String appId = system.optString("appId");
        if (appId.isEmpty()) {
            return null;
        }
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("appId").equals(appId)) {
                String signed = "time:" + system.optString("time") + ",nonce:" + system.optString("nonce")
                        + ",appSecret:" + app.getString("appSecret");
                if (!md5(signed).equals(system.optString("sign"))) {
                    throw new Refusal("SN1004", "sign error");
                }
                return app;
            }
        }
        throw new Refusal("SN1002", "unknown appId");
    }

    private static JSONObject device(JSONArray devices, String deviceId) throws Refusal, JSONException {
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("deviceId").equals(deviceId)) {
                return devices.getJSONObject(i);
            }
        }
        throw new Refusal("DV1002", "device not found: " + deviceId);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
