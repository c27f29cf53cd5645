/*
 * Generic result callback: onSuccess with the result, or onFailure with a code and message.
 */
package com.cyvatix.sdk.mediation.interfaces;

/**
 * 请求结果回调
 */
public interface Func<T> {
    void onSuccess(T result);

    void onFailure(int code, String msg);
}
