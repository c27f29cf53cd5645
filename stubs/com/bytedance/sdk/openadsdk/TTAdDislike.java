package com.bytedance.sdk.openadsdk;

/** Stand-in for the Pangle (TT, 穿山甲) ad SDK's "not interested" choice on an express ad. */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
