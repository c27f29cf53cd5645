/*
 * Generic over the result type; the dialogs' sign-in code calls an ApiCallback<AccountToken> from
 * the UI thread.
 */
package com.cyvatix.opensdk.interfaces;

/**
 * 接口回调：成功时带结果，失败时带错误码和说明
 */
public interface ApiCallback<T> {
    void onSuccess(T result);

    void onFailure(int code, String message);
}
