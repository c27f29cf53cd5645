package com.cyvatix.sdk.inner.bean;

/**
 * 悬浮菜单游戏列表的翻页：getPage 是下一次要取的页（从 1 开始），一页取到后 next 移到下一页
 */
public class PageInfo {
    private int page = 1;

    public int getPage() {
        return page;
    }

    public void next() {
        page++;
    }
}
