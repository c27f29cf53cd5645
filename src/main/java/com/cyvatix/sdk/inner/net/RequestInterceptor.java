/*
 * OkHttp interceptor that rebuilds every outgoing request with fixed User-Agent and Accept
 * headers, then logs its URL and response code.
 */
package com.cyvatix.sdk.inner.net;

import android.os.Build;

import com.cyvatix.sdk.inner.utils.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给每个请求加上 SDK 的公共请求头，并记录请求地址和返回码
 */
public class RequestInterceptor implements Interceptor {
    public static final String SDK_VERSION = "2.5.0";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value the caller set, so a request on Android 13 always goes out
        // as "CyvaTixSDK/2.5.0 (Android 13)".
        Request request = chain.request().newBuilder()
                .header("User-Agent", "CyvaTixSDK/" + SDK_VERSION + " (Android " + Build.VERSION.RELEASE + ")")
                .header("Accept", "application/json")
                .build();
        Response response = chain.proceed(request);
        Logger.log("request " + request.url() + " -> " + response.code());
        return response;
    }
}
