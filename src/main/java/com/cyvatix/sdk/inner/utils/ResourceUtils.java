/*
 * Looks up resource ids by name in the calling app's own package; getLayout and getId are aliases
 * of getLayoutId and getViewId.
 */
package com.cyvatix.sdk.inner.utils;

import android.content.Context;

/**
 * 按名字查找资源 id，找不到时为 0
 */
public class ResourceUtils {

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so callers
     * must check for 0 before using the id.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return getLayoutId(context, name);
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getId(Context context, String name) {
        return getViewId(context, name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }
}
