package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (TT, 穿山甲) ad SDK's entry point: its one ad manager. */
public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
