package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the Pangle (TT, 穿山甲) ad SDK's ad manager: makes the ad loaders. */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
