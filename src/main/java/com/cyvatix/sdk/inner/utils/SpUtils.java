/*
 * Reads and writes one private SharedPreferences file named cyvatix_sdk, always through the
 * application context, so every caller uses the same file. Writes use apply, which commits
 * asynchronously; the in-memory values already hold the change, so a read right after sees it.
 */
package com.cyvatix.sdk.inner.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 读写
 */
public class SpUtils {
    private static final String FILE_NAME = "cyvatix_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean containsKey(Context context, String key) {
        return sp(context).contains(key);
    }

    /**
     * Missing keys read as false here and as 0 in getInt, so a missing key can't be told from a
     * stored default without containsKey.
     */
    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * 没有保存时返回空字符串
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * 没有保存时返回 false（作为开关读取）
     */
    public static Object get(Context context, String key) {
        // getAll gives the raw stored object, so a stored string or number comes back as that
        // type, not as a Boolean; only a missing key gives FALSE.
        Object value = sp(context).getAll().get(key);
        return value == null ? Boolean.FALSE : value;
    }

    /**
     * 按值的类型保存：Boolean、Integer、Long、Float，其余保存为字符串
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Short, Double and any other type fall to the string branch; null becomes the string
        // "null" through String.valueOf.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
