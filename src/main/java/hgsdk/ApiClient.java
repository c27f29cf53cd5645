/*
 * Sends signed JSON POST requests and plain GET fetches through one shared OkHttpClient. post adds
 * the common fields to the caller's body object itself and builds the url from getBaseUrl plus the
 * service name. Each outcome becomes one ApiCallback call with a head Bundle of code and msg:
 * CODE_NETWORK_ERROR on failure, the server's code and msg on a JSON reply, or -1 or the HTTP
 * status when the reply is not JSON. setApp supplies the appId and appKey used in every sign.
 */
package hgsdk;

import android.content.Context;
import android.os.Bundle;

import com.cyvatix.sdk.inner.net.RequestInterceptor;
import com.cyvatix.sdk.inner.utils.Logger;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口请求。地址是接口根地址（系统属性 cyvatix.api.base，默认 SDK 自己的域名）加服务名。
 * 每个请求都带上公共字段：appId、time、sign（md5(appId + time + appKey)），登录后还有当前帐号的
 * uid 和 token。回调在网络线程上执行。
 */
public class ApiClient {
    public static final String DEFAULT_BASE_URL = "https://api.cyvatix.com/";
    /**
     * 网络失败时 head 里的 code
     */
    public static final int CODE_NETWORK_ERROR = -100;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves all calls, so they share its connection pool, and RequestInterceptor runs
     * on every request.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new RequestInterceptor()).build();

    private static String appId = "";
    private static String appKey = "";

    static void setApp(String id, String key) {
        // null becomes empty so the sign concatenation never contains the text "null".
        appId = id == null ? "" : id;
        appKey = key == null ? "" : key;
    }

    /**
     * 接口根地址，以 / 结尾
     */
    public static String getBaseUrl() {
        String base = System.getProperty("cyvatix.api.base", DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    public static void post(Context context, String service, JSONObject body, final ApiCallback callback)
            throws JSONException {
        // Seconds since the epoch; the sign is the md5 of appId, this time and appKey joined with
        // no separator.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        body.put("appId", appId);
        body.put("time", time);
        body.put("sign", md5(appId + time + appKey));
        AccountStore.Account account = AccountStore.getInstance().getCurrentAccount();
        if (account != null) {
            // A uid the caller already set is kept, but the token always comes from the current
            // account.
            if (!body.has("uid")) {
                body.put("uid", account.getUid());
            }
            body.put("token", account.getToken());
        }
        Request request = new Request.Builder().url(getBaseUrl() + service)
                .post(RequestBody.create(JSON, body.toString())).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error("post " + service + " failed: " + e);
                // The body is an empty object so callers can read it without a null check.
                callback.onResult(head(CODE_NETWORK_ERROR, "网络连接失败，请检查网络"), new JSONObject());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so it can be read only once.
                String text = response.body() == null ? "" : response.body().string();
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    // A non-JSON reply reports -1 if the HTTP status was successful and the HTTP
                    // status code otherwise; for example, a 502 HTML page gives code 502.
                    callback.onResult(head(response.isSuccessful() ? -1 : response.code(), "服务器返回数据错误"),
                            new JSONObject());
                    return;
                }
                // A JSON reply without code reads as -1 and one without msg reads as empty; the
                // HTTP status is not looked at here.
                callback.onResult(head(json.optInt("code", -1), json.optString("msg", "")), json);
            }
        });
    }

    public static void fetch(String url, Callback callback) {
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed url and
            // NullPointerException for null; both reach callback.onFailure on the calling thread
            // with a null Call.
            client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
        } catch (IllegalArgumentException | NullPointerException e) {
            callback.onFailure(null, new IOException("bad url: " + url, e));
        }
    }

    private static Bundle head(int code, String msg) {
        Bundle head = new Bundle();
        head.putInt("code", code);
        head.putString("msg", msg);
        return head;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, so a digest that starts with zero bytes still gives
            // 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
