/*
 * Serves as an Application base class that keeps the base context in a static field, installs
 * MultiDex and starts OAID setup through the channel SDK singleton as soon as the base context is
 * attached. It can also look up the current process name and, on Android 9 and later, give WebView
 * a separate data directory in processes other than the main one.
 */
package com.cyvatix.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import java.util.List;

public class CyvaTixApplication extends Application {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CyvaTixApplication.context = base;
        MultiDex.install(CyvaTixApplication.context);
        CyvaTixChannelSDK.getInstance().initOaidSDK(base, CyvaTixChannelSDK.OAID_V_1_0_22);
    }

    /**
     * @return 返回进程名
     */
    public String getProcessName(Context cxt) {
        if(cxt == null) {
            return null;
        }
        ActivityManager am = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == android.os.Process.myPid()) {
                return proInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void webViewSetPath(Context context) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            String processName = getProcessName(context);
            String packageName = getPackageName();

            // Android 9 does not let processes share one WebView data directory, so any process
            // not named after the package gets a suffix taken from its process name.
            if (!packageName.equals(processName)) {

                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
