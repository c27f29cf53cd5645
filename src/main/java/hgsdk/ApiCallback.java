package hgsdk;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * 接口请求结果：jsonHead 带 code 和 msg，jsonBody 是返回的整个 JSON（网络失败时为空对象）
 */
public interface ApiCallback {
    void onResult(Bundle jsonHead, JSONObject jsonBody);
}
