/*
 * Detects the vendor system UI by reading Android system properties through reflection on the
 * SystemProperties class. getUiName and getUiVersion walk UI_PROPS in the same order, so the first
 * property with a non-empty value decides both the name and the version. When no property is set,
 * they fall back to "Android" and the platform release.
 */
package com.cyvatix.sdk.inner.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 厂商系统界面（MIUI、EMUI、Flyme、ColorOS、FuntouchOS）的名字和版本，其余为 Android
 */
public class OSUtils {
    /**
     * Each row holds a UI name and the system property whose non-empty value marks it; when
     * several are set, the row order decides which one wins.
     */
    private static final String[][] UI_PROPS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"Flyme", "ro.flyme.version.id"},
            {"ColorOS", "ro.build.version.opporom"},
            {"FuntouchOS", "ro.vivo.os.version"},
    };

    public static String getUiName() {
        for (String[] ui : UI_PROPS) {
            if (!TextUtils.isEmpty(getProp(ui[1]))) {
                return ui[0];
            }
        }
        return "Android";
    }

    public static String getUiVersion() {
        for (String[] ui : UI_PROPS) {
            String version = getProp(ui[1]);
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }
        return Build.VERSION.RELEASE;
    }

    private static String getProp(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
