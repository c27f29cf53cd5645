/*
 * Reports a Google Play games connection: the connection bundle on success, or the
 * ConnectionResult on failure.
 */
package com.pridelio.rinzzgplib.callback;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

// 连接 Google Play 游戏服务的结果
public interface ConnectBack {
    void onSuccess(Bundle bundle);

    void onFailed(ConnectionResult connectionResult);
}
