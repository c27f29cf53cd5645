package com.pridelio.rinzzgplib.callback;

// 解锁成就的结果: 0 已解锁, 4 未连接
public interface UnlockAchBack {
    void onConnectStatus(int status);
}
