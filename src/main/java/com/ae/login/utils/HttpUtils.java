/*
 * Performs a blocking GET and gives back either the whole body as UTF-8 text or null, both for a
 * non-200 status and for an I/O error, which is logged through L.
 */
package com.ae.login.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信接口的 HTTP GET。系统属性 wechat.api.base 可把 https://api.weixin.qq.com 换成别的地址。
 */
public class HttpUtils {
    private static final String WECHAT_HOST = "https://api.weixin.qq.com";

    /**
     * @return 响应正文，失败时为 null
     */
    public static String doGet(String url) {
        // Only the host prefix is swapped: a path such as /sns/userinfo?x=1 keeps its path and
        // query and gets the new base in front, and other URLs pass through unchanged.
        if (url.startsWith(WECHAT_HOST)) {
            url = System.getProperty("wechat.api.base", WECHAT_HOST) + url.substring(WECHAT_HOST.length());
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request; any status other than 200 yields null without
            // reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // Copies in 4096-byte chunks until end of stream, so the whole body is read before
                // it is decoded.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (IOException e) {
            L.i("doGet failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
