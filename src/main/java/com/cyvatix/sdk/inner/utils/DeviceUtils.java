/*
 * Static helpers that collect device identifiers and environment facts. The identifier getters
 * return an empty string instead of null when a value is missing or not permitted. udid is
 * generated once and persisted through SpUtils; the OAID is whatever setOaid last stored.
 */
package com.cyvatix.sdk.inner.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {
    /**
     * OAID SDK 取到的 OAID，由 initOaidSDK 设置
     */
    private static volatile String oaid = "";

    public static void setOaid(String value) {
        // Null is stored as an empty string, so getOaid never returns null.
        oaid = value == null ? "" : value;
    }

    public static String getOaid(Context context) {
        return oaid;
    }

    /**
     * 首次调用时生成并保存，之后不变
     */
    public static String getUdid(Context context) {
        String udid = SpUtils.getString(context, "udid");
        if (TextUtils.isEmpty(udid)) {
            // UUID text is 36 characters with four hyphens; removing them leaves 32 hex
            // characters. An empty stored value is treated like a missing one and replaced.
            udid = UUID.randomUUID().toString().replace("-", "");
            SpUtils.putString(context, "udid", udid);
        }
        return udid;
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName and an unknown package both come back as an empty string.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * "1" 当前是 WiFi，否则 "0"
     */
    @SuppressWarnings("deprecation")
    public static String getWifiFlag(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network yields "0", as does any non-WiFi type
        // such as mobile data.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "0";
    }

    /**
     * 没有 READ_PHONE_STATE 权限或系统不再提供时为空字符串
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getImei(Context context) {
        // Checked first so no identifier call is made without the permission; a SecurityException
        // from the system is caught the same way.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static boolean isEmulator(Context context) {
        // True when any one build string matches a common emulator marker; a device matching none
        // of them returns false.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
