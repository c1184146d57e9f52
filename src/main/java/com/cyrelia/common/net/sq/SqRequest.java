/*
 * Sends one form-encoded POST to the SDK server. of() fixes the URL, addParam collects this
 * request's params, and the chosen post overload decides how the answer's "data" is parsed. send()
 * runs the whole exchange on a ThreadHelper worker: it merges the common params, the current
 * user's uid and token, and the request params, then reads the JSON answer. It routes the result
 * to one callback method, posted to the UI thread. A TOKEN_INVALID state also sends a broadcast
 * inside the app before the server error is delivered.
 */
package com.cyrelia.common.net.sq;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sq.sdk.tool.util.SqLogUtil;
import com.sq.sdk.tool.util.ThreadHelper;
import com.sqnetwork.voly.VolleyError;
import com.cyrelia.common.other.UrlUtil;
import com.cyrelia.common.user.UserInfo;
import com.cyrelia.common.user.UserInfoManager;
import com.cyrelia.common.util.SQContextWrapper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A POST to the SDK server, off the main thread. Sends the request's own params over the common
 * params and the logged-in user's uid and token. The answer is {"state", "msg", "data"}; the
 * callback runs on the main thread.
 */
public class SqRequest {

    private static final String TAG = "【Http】";
    /**
     * Gson instances are thread-safe, so one instance serves all worker threads.
     */
    private static final Gson GSON = new Gson();

    private final String mUrl;
    /**
     * Applied last in buildParams, so these win over common and user params with the same key.
     */
    private final Map<String, String> mParams = new HashMap<>();

    private SqRequest(String url) {
        mUrl = url;
    }

    public static SqRequest of(String url) {
        return new SqRequest(url);
    }

    /**
     * A repeated key replaces the earlier value. A null value is kept here but skipped when the
     * body is encoded.
     */
    public SqRequest addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public SqRequest addParam(String key, int value) {
        return addParam(key, String.valueOf(value));
    }

    /**
     * Hands "data" as a JSONObject, empty when the answer has none. A null callback ignores the answer.
     */
    public void post(SqHttpCallback<JSONObject> callback) {
        // When "data" is missing, JSON null or an array, the callback gets an empty JSONObject
        // instead.
        send(callback, data -> data instanceof JSONObject ? (JSONObject) data : new JSONObject());
    }

    /**
     * Maps "data" onto cls with gson (its @SerializedName fields).
     */
    public <T> void post(SqHttpCallback<T> callback, Class<T> cls) {
        // A missing "data" becomes the text "null", which gson maps to null, so onSuccess can
        // receive null. Data that does not fit cls throws, and that reaches onRequestError.
        send(callback, data -> GSON.fromJson(String.valueOf(data), cls));
    }

    private interface Parser<T> {
        /**
         * May throw; send reports any such failure through onRequestError.
         */
        T parse(Object data) throws Exception;
    }

    private <T> void send(SqHttpCallback<T> callback, Parser<T> parser) {
        ThreadHelper.getInstance().execute(() -> {
            // Stays -1 until a status is read, so a failure to connect or a connect timeout
            // reaches onRequestError with code -1.
            int httpCode = -1;
            try {
                Context context = SQContextWrapper.getApplicationContext();
                HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.setRequestMethod("POST");
                // Allows 10 s to connect and 15 s per read; a timeout throws and is reported as a
                // request error.
                conn.setConnectTimeout(10_000);
                conn.setReadTimeout(15_000);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    // Params are built on the worker at send time, so they carry the user who is
                    // logged in when the request actually goes out.
                    out.write(encode(buildParams(context)).getBytes(StandardCharsets.UTF_8));
                }
                httpCode = conn.getResponseCode();
                // Any non-2xx status fails here. For example, 500 / 100 = 5, which becomes a
                // VolleyError with code 500.
                if (httpCode / 100 != 2) {
                    throw new VolleyError("HTTP " + httpCode);
                }
                JSONObject answer;
                try (InputStream in = conn.getInputStream()) {
                    answer = new JSONObject(read(in));
                }
                // getInt throws when "state" is missing or not numeric, so such an answer counts
                // as a request error, not a server error.
                final int state = answer.getInt("state");
                final String msg = answer.optString("msg");
                SqLogUtil.d(TAG + mUrl + " state=" + state + ", msg=" + msg);
                if (state == ServerState.SUCCESS) {
                    // Parsing happens on the worker before anything is posted, so a parse failure
                    // is reported as a request error and onSuccess never runs.
                    T data = parser.parse(answer.opt("data"));
                    deliver(callback, () -> callback.onSuccess(data));
                } else {
                    // This broadcast still goes out when the callback is null, and it is limited
                    // to this app's package.
                    if (state == ServerState.TOKEN_INVALID) {
                        // SqLoginManager logs the user in again on this broadcast.
                        context.sendBroadcast(new Intent("sy_error_code_action")
                                .setPackage(context.getPackageName())
                                .putExtra("sy_error_code_extra", state));
                    }
                    deliver(callback, () -> callback.onSeverError(state, msg));
                }
            } catch (Exception e) {
                SqLogUtil.e(TAG + mUrl + " 请求失败, " + e);
                final int code = httpCode;
                // A VolleyError thrown above for a non-2xx status is kept as is; any other
                // exception is wrapped.
                final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
                // String.valueOf yields "null" rather than a null msg when the exception has no
                // message.
                deliver(callback, () -> callback.onRequestError(code, String.valueOf(e.getMessage()), error));
            }
        });
    }

    private Map<String, String> buildParams(Context context) {
        // The order of puts sets priority: uid and token replace common params of the same name,
        // and the request params replace both.
        Map<String, String> params = UrlUtil.getCommonParam(context);
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        // With no logged-in user, uid and token are not added at all.
        if (user != null) {
            params.put("uid", user.uid);
            params.put("token", user.token);
        }
        params.putAll(mParams);
        return params;
    }

    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are dropped, so that key is left out of the body.
            if (entry.getValue() == null) {
                continue;
            }
            // Puts '&' only between pairs. For example, {a=1, b=x y} gives a=1&b=x+y, in HashMap
            // iteration order.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4 KB chunks until read stops returning data.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // Decodes the body as UTF-8, whatever charset the server declares.
        return out.toString("UTF-8");
    }

    private static void deliver(SqHttpCallback<?> callback, Runnable call) {
        // A null callback drops only the delivery; the request and its token broadcast still
        // happen.
        if (callback != null) {
            ThreadHelper.getInstance().postRunInUiThread(call);
        }
    }
}
