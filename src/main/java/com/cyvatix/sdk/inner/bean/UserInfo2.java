package com.cyvatix.sdk.inner.bean;

/**
 * 悬浮菜单游戏列表的翻页：getUid 是下一次要取的页（从 1 开始），一页取到后 reset 移到下一页
 */
public class UserInfo2 {
    private int uid = 1;

    public int getUid() {
        return uid;
    }

    public void reset() {
        uid++;
    }
}
