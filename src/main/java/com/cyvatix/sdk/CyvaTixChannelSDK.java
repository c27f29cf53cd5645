/*
 * Provides a lazily created singleton of the channel SDK base class. The OAID_V constants select a
 * version for initOaidSDK, and CyvaTixApplication passes OAID_V_1_0_22.
 */
package com.cyvatix.sdk;

import hgsdk.BaseChannelSDK;

public class CyvaTixChannelSDK extends BaseChannelSDK {
    public static final int OAID_V_1_0_10 = 1;
    public static final int OAID_V_1_0_13 = 2;
    public static final int OAID_V_1_0_22 = 3;

    private static CyvaTixChannelSDK instance;

    private CyvaTixChannelSDK() {
    }

    public static CyvaTixChannelSDK getInstance() {
        if (instance == null) {
            instance = new CyvaTixChannelSDK();
        }
        return instance;
    }
}
