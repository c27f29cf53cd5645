package com.example.lib6kwmergesdk;

import com.cyvatix.sdk.CyvaTixApplication;

/**
 * Adds nothing; the OAID setup comes from CyvaTixApplication.attachBaseContext.
 */
public class SixkwApplication extends CyvaTixApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
