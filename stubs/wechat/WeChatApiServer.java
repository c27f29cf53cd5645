/*
 * Serves three WeChat OAuth endpoints from in-memory maps on a random local port: authorize stores
 * a user and a code, access_token trades that code once for tokens, and userinfo and refresh_token
 * look those tokens up.
 */
package wechat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for WeChat's OAuth token and user-info service (sns/oauth2/access_token,
 * sns/oauth2/refresh_token, sns/userinfo) on this machine, in memory. The WeChat app's side is
 * {@link #authorize}: it signs a user in for an app and hands out a one-time code. Point the
 * login module at it with the system property wechat.api.base = {@link #baseUrl()}.
 */
public class WeChatApiServer {
    /**
     * This value is only reported as expires_in, and tokens here never expire, unlike WeChat,
     * which rejects an access token once these seconds have passed.
     */
    private static final int EXPIRES_IN = 7200;

    private final HttpServer server;
    private final Map<String, String[]> codes = new HashMap<>();       // code -> appid, openid
    private final Map<String, String> accessTokens = new HashMap<>();  // access token -> openid
    private final Map<String, String[]> refreshTokens = new HashMap<>(); // refresh token -> appid, openid
    private final Map<String, JSONObject> users = new HashMap<>();     // openid -> user info

    public WeChatApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sns/oauth2/access_token", exchange -> answer(exchange, () -> accessToken(query(exchange))));
        server.createContext("/sns/oauth2/refresh_token", exchange -> answer(exchange, () -> refreshToken(query(exchange))));
        server.createContext("/sns/userinfo", exchange -> answer(exchange, () -> userInfo(query(exchange))));
    }

    public WeChatApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The WeChat app signs the user in for appId; returns the one-time code it hands the app. */
    public synchronized String authorize(String appId, String openid, String nickname, String headimgurl) {
        try {
            users.put(openid, new JSONObject().put("openid", openid).put("nickname", nickname)
                    .put("headimgurl", headimgurl));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[]{appId, openid});
        return code;
    }

    private synchronized String accessToken(Map<String, String> query) throws JSONException {
        String[] grant = codes.remove(String.valueOf(query.get("code")));
        // Any non-null secret passes here, whereas WeChat checks the secret against the app's
        // registered one.
        if (grant == null || !grant[0].equals(query.get("appid")) || query.get("secret") == null
                || !"authorization_code".equals(query.get("grant_type"))) {
            return error(40029, "invalid code");
        }
        return issue(grant[0], grant[1]);
    }

    private synchronized String refreshToken(Map<String, String> query) throws JSONException {
        String[] grant = refreshTokens.get(String.valueOf(query.get("refresh_token")));
        if (grant == null || !grant[0].equals(query.get("appid"))
                || !"refresh_token".equals(query.get("grant_type"))) {
            return error(40030, "invalid refresh_token");
        }
        return issue(grant[0], grant[1]);
    }

    private synchronized String userInfo(Map<String, String> query) throws JSONException {
        String openid = accessTokens.get(String.valueOf(query.get("access_token")));
        if (openid == null || !openid.equals(query.get("openid"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        return users.get(openid).toString();
    }

    private String issue(String appId, String openid) throws JSONException {
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        accessTokens.put(accessToken, openid);
        refreshTokens.put(refreshToken, new String[]{appId, openid});
        return new JSONObject().put("access_token", accessToken).put("expires_in", EXPIRES_IN)
                .put("refresh_token", refreshToken).put("openid", openid).put("scope", "snsapi_userinfo")
                .toString();
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message).toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private interface Handler {
        String handle() throws JSONException;
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        String body;
        try {
            body = handler.handle();
        } catch (JSONException e) {
            body = "{\"errcode\":-1,\"errmsg\":\"system error\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
