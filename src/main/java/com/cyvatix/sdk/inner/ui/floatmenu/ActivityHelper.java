/*
 * Themes the menu activity as a floating dialog and finishes it on an outside touch; the theme
 * must be set before setContentView.
 */
package com.cyvatix.sdk.inner.ui.floatmenu;

import android.app.Activity;

/**
 * 菜单界面的窗口样式：无标题的浮动窗口（界面自己把窗口放到左边），点窗口外关闭菜单。
 * 在 setContentView 之前调用。
 */
public class ActivityHelper {
    public static void setup(Activity activity) {
        activity.setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        activity.setFinishOnTouchOutside(true);
    }
}
