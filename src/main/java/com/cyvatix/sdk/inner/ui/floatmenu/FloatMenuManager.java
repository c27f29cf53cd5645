/*
 * Keeps one floating icon over an activity's content through a single shared instance. showIcon
 * replaces any earlier icon. A click reports itself through NetworkManager, hides the icon and
 * launches the slide menu, and dismiss later shows the same icon again. After removeIcon, dismiss
 * has nothing to show.
 */
package com.cyvatix.sdk.inner.ui.floatmenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.inner.ui.slidemenu.SlideMenuActivity;

/**
 * 游戏界面上的悬浮图标：点击上报并打开侧边菜单，菜单打开期间图标隐藏，菜单关闭（dismiss）后重新显示
 */
public class FloatMenuManager {
    private static final FloatMenuManager INSTANCE = new FloatMenuManager();
    private View icon;

    public static FloatMenuManager getInstance() {
        return INSTANCE;
    }

    /**
     * 把图标加到 activity 的内容区上层（之前加过的先移除）
     */
    public void showIcon(final Activity activity) {
        removeIcon();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflating against content with attachToRoot false gives the icon layout params from the
        // content container before addView attaches it.
        icon = LayoutInflater.from(activity).inflate(R.layout.sdk_float_icon, content, false);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkManager.getInstance().reportBuoyClick(activity);
                // Hidden rather than removed, so dismiss can restore this same view.
                v.setVisibility(View.GONE);
                SlideMenuActivity.launch(activity);
            }
        });
        content.addView(icon);
    }

    public void removeIcon() {
        if (icon != null && icon.getParent() != null) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        icon = null;
    }

    /**
     * 菜单已关闭，图标重新显示
     */
    public void dismiss() {
        if (icon != null) {
            icon.setVisibility(View.VISIBLE);
        }
    }
}
