package com.pridelio.rinzzgplib.callback;

// 活动回调的结果: 100 登录, 101 成就界面, 102 排行榜界面
public interface ActivityResultBack {
    void onActivityResultStatus(int status);
}
