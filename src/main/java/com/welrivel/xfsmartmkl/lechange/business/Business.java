/*
 * Talks to the Lechange Open API through one shared Business. init stores the app id, secret and
 * host, and setToken stores the account token. Each request method takes what it needs, starts a
 * thread and goes through call, which signs the JSON, POSTs it and unwraps result.data. Device
 * replies pass through channels, which builds a ChannelInfo for each channel and registers it by
 * uuid. AsynControlPtz can only order channels registered that way or through addChannelInfo, and
 * init must run before the first request.
 */
package com.welrivel.xfsmartmkl.lechange.business;

import android.os.Handler;

import com.welrivel.xfsmartmkl.lechange.business.entity.ChannelInfo;
import com.welrivel.xfsmartmkl.lechange.business.entity.ChannelPTZInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls the Lechange Open API (signed JSON over HTTP) off the calling thread and answers through the
 * caller's Handler: what 0 on success, else an error message.
 */
public class Business {

    /** System property naming another base URL of the Open API; without it, https:// + the host of init. */
    public static final String BASE_URL_PROPERTY = "lechange.openapi.url";
    /**
     * Number of devices asked for in each deviceList request; a page with fewer devices ends
     * getChannelList's paging.
     */
    private static final int PAGE_SIZE = 10;
    /** controlMovePTZ operation that stops; a Direction's operation is its ordinal. */
    private static final int PTZ_STOP = 10;
    /**
     * Created eagerly and shared, so init and setToken change what every caller uses.
     */
    private static final Business instance = new Business();

    private String appId;
    private String appSecret;
    private String host;
    /**
     * Request methods copy it when they are called, so a later setToken does not affect a request
     * already started.
     */
    private String token;
    /** Every channel Business knows, by uuid, for PTZ orders. */
    private final Map<String, ChannelInfo> channelInfoByUuid = new ConcurrentHashMap<>();

    /**
     * Filled by answer: resp holds the callable's result on success, and mMsg holds the exception
     * message on failure, which is null when the exception has none.
     */
    public static class RetObject {
        public Object resp;
        public String mMsg;
    }

    public static Business getInstance() {
        return instance;
    }

    public void init(String appId, String appSecret, String host) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.host = host;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void addChannelInfo(ChannelInfo channelInfo) {
        // Keyed by the channel's random uuid, so fetching the same channel again adds a second
        // entry and leaves the first in place.
        channelInfoByUuid.put(channelInfo.getUuid(), channelInfo);
    }

    /** Admin token of the app: what 0 with the token, 1 when none came back, -1 with the error message. */
    public void adminlogin(final Handler handler) {
        new Thread(() -> {
            try {
                // optString turns a missing accessToken into an empty string, which sends what 1.
                String accessToken = call("accessToken", new JSONObject()).optString("accessToken");
                if (accessToken.isEmpty()) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    // Here obj is the token String itself, not a RetObject as answer sends.
                    handler.obtainMessage(0, accessToken).sendToTarget();
                }
            } catch (Exception e) {
                handler.obtainMessage(-1, e.getMessage()).sendToTarget();
            }
        }).start();
    }

    /** The channels of one device of the account. */
    public void getDeviceInfoByDeviceId(final String deviceId, Handler handler) {
        final String token = this.token;
        answer(handler, () -> channels(call("bindDeviceChannelInfo",
                new JSONObject().put("token", token).put("deviceId", deviceId))));
    }

    /** The channels of all the devices of the account of the token, a page of devices at a time. */
    public void getChannelList(Handler handler, final String token) {
        answer(handler, () -> {
            List<ChannelInfo> list = new ArrayList<>();
            // queryRange is 1-based and inclusive: 1-10, then 11-20, and so on. With 23 devices
            // the third page (21-30) holds 3 devices and ends the loop; with exactly 10 devices,
            // the second page returns none and ends it.
            for (int from = 1; ; from += PAGE_SIZE) {
                JSONArray devices = call("deviceList", new JSONObject().put("token", token)
                        .put("queryRange", from + "-" + (from + PAGE_SIZE - 1))).optJSONArray("devices");
                for (int i = 0; devices != null && i < devices.length(); i++) {
                    list.addAll(channels(devices.getJSONObject(i)));
                }
                // A failed page throws out of the callable, so the partial list is dropped and the
                // handler gets what -1.
                if (devices == null || devices.length() < PAGE_SIZE) {
                    return list;
                }
            }
        });
    }

    /** Moves or stops the camera of a channel Business knows; a move with no direction stops it. */
    public void AsynControlPtz(final String uuid, final ChannelPTZInfo ptzInfo, Handler handler) {
        final String token = this.token;
        answer(handler, () -> {
            ChannelInfo channel = channelInfoByUuid.get(uuid);
            if (channel == null) {
                // Thrown on the worker thread, so it arrives as what -1 with this text.
                throw new IOException("unknown channel " + uuid);
            }
            ChannelPTZInfo.Direction direction = ptzInfo.getDirection();
            // Stop, or Move with a null direction, sends 10. Otherwise the direction's ordinal is
            // sent: Left gives 2 and ZoomOut gives 9.
            int operation = ptzInfo.getOperation() == ChannelPTZInfo.Operation.Stop || direction == null
                    ? PTZ_STOP : direction.ordinal();
            // Long sends 30000 and Short sends 1000, passed as a string like the other params.
            int duration = ptzInfo.getDuration() == ChannelPTZInfo.Duration.Long ? 30000 : 1000;
            return call("controlMovePTZ", new JSONObject().put("token", token)
                    .put("deviceId", channel.getDeviceCode()).put("channelId", String.valueOf(channel.getIndex()))
                    .put("operation", String.valueOf(operation)).put("duration", String.valueOf(duration)));
        });
    }

    /** Runs the call on its own thread: what 0 with its result as resp, else -1 with the error as mMsg. */
    private void answer(final Handler handler, final Callable<Object> call) {
        // Each request gets its own thread, so several requests can run at once and their answers
        // can reach the handler in any order.
        new Thread(() -> {
            RetObject retObject = new RetObject();
            try {
                retObject.resp = call.call();
                handler.obtainMessage(0, retObject).sendToTarget();
            } catch (Exception e) {
                // Any Exception ends here, including runtime ones thrown while parsing.
                retObject.mMsg = e.getMessage();
                handler.obtainMessage(-1, retObject).sendToTarget();
            }
        }).start();
    }

    /**
     * Copies the device's deviceId and deviceModel into a ChannelInfo for each of its channels; a
     * device without channels gives an empty list. A missing deviceId throws JSONException and
     * fails the whole request, while the other fields default to an empty string or 0.
     */
    private List<ChannelInfo> channels(JSONObject device) throws JSONException {
        List<ChannelInfo> list = new ArrayList<>();
        JSONArray channels = device.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            ChannelInfo info = new ChannelInfo();
            info.setDeviceCode(device.getString("deviceId"));
            info.setDeviceModel(device.optString("deviceModel"));
            info.setIndex(channel.optInt("channelId"));
            info.setName(channel.optString("channelName"));
            info.setBackgroudImgURL(channel.optString("channelPicUrl"));
            info.setEncryptMode(channel.optInt("encryptMode"));
            // A status of 1 is Online and 3 is Upgrade; any other value, including a missing
            // status read as 0, is Offline.
            int status = channel.optInt("status");
            info.setState(status == 1 ? ChannelInfo.ChannelState.Online
                    : status == 3 ? ChannelInfo.ChannelState.Upgrade : ChannelInfo.ChannelState.Offline);
            addChannelInfo(info);
            list.add(info);
        }
        return list;
    }

    /** POSTs one signed Open API call and returns result.data, or throws with result.msg. */
    private JSONObject call(String method, JSONObject params) throws IOException, JSONException {
        // Seconds since the epoch. The same time and nonce go into both the system block and the
        // signature, and the nonce also serves as the request id.
        long time = System.currentTimeMillis() / 1000;
        String nonce = UUID.randomUUID().toString();
        JSONObject system = new JSONObject().put("ver", "1.0").put("appId", appId).put("time", time)
                .put("nonce", nonce).put("sign", md5("time:" + time + ",nonce:" + nonce + ",appSecret:" + appSecret));
        byte[] body = new JSONObject().put("system", system).put("id", nonce).put("params", params)
                .toString().getBytes(StandardCharsets.UTF_8);
        // Read on every call, so setting the property redirects later calls at once. host may
        // include a port, as in host:443.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, "https://" + host);
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + "/openapi/" + method).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        connection.setDoOutput(true);
        // The body must be fully written before getInputStream sends the request; an HTTP error
        // status makes getInputStream throw IOException.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        JSONObject result;
        try (InputStream in = connection.getInputStream()) {
            // With \A as the delimiter, next() returns the whole body as one token. An empty body
            // makes it throw NoSuchElementException, which the request threads catch like any
            // other Exception.
            result = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("result");
        }
        // optString also turns a numeric 0 into "0", so both forms count as success; any other
        // code becomes an IOException carrying result.msg.
        if (!"0".equals(result.optString("code"))) {
            throw new IOException(result.optString("msg"));
        }
        JSONObject data = result.optJSONObject("data");
        // A missing data object becomes an empty one, so callers read empty strings and nulls from
        // it.
        return data != null ? data : new JSONObject();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive, and %032x restores leading zero
            // digits, so the result is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
