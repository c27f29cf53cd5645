package com.tencent.tauth;

/** Stand-in for Tencent QQ Connect: the listener of a sign-in or an API call. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
