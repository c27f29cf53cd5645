/*
 * Starts the Facebook, TopOn, Talk and AppsFlyer SDKs when the process is created, and feeds
 * AppsFlyer attribution results back to TopOn as its channel. Both install conversion data and
 * app-open attribution go through setInstallData, which uses only the media_source value;
 * attribution failures are ignored.
 */
package com.ae.game;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.example.libtalksdk.TalkMgr;
import com.example.libtopon.TopOnMgr;
import com.pridelio.libfacebook.FacebookSdkMgr;

import java.util.Map;

public class MyApplication extends MultiDexApplication {

    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private String mChannel_Official = "1";//官方渠道
    private String mChannel_TapTap = "2";//taptap渠道
    private String mChannel_GoodGame = "3";//好游快爆渠道
    private String mChannel_WDJ = "4";//豌豆荚渠道

    @Override
    public void onCreate() {
        super.onCreate();

        FacebookSdkMgr.initSdk(this);

        TopOnMgr.initSdk(this,"YOUR_TOPON_APP_ID","YOUR_TOPON_APP_KEY");
        TalkMgr.initSkd(this, "YOUR_TALK_APP_ID", "play.google.com");
        // The listener is built before init because it is handed to AppsFlyer in that call and
        // receives attribution once tracking starts.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onInstallConversionDataLoaded(Map<String, String> map) {

                // Every attribute is logged before the map is used, so the full payload shows in
                // the log.
                for (String attrName : map.keySet()) {
                    Log.d("LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
                }
                setInstallData(map);
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                setInstallData(map);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);
        MultiDex.install(this);

    }

    /**
     * Scans the keys for media_source and passes its value to TopOn, stopping at the first match;
     * a map without that key leaves the channel unchanged.
     */
    private void setInstallData(Map<String, String> map) {
        for (String key : map.keySet()) {
            if ("media_source".equals(key)) {
                String mediaSource = map.get(key);
                TopOnMgr.setChannel(mediaSource);
                break;
            }
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
