package hgsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyvatix.opensdk.interfaces.ApiCallback;
import com.cyvatix.opensdk.interfaces.IFManager;
import com.cyvatix.sdk.inner.account.DialogController;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.inner.utils.DeviceUtils;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.SpUtils;
import com.cyvatix.sdk.mediation.interfaces.Func;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import oaid.OaidSdk;

/**
 * SDK 核心：OAID、初始化（激活设备、初始化回调、登录入口）、心跳、生命周期和权限结果转发。
 */
public class z {
    /**
     * 心跳间隔
     */
    public static final long HEARTBEAT_INTERVAL = 5 * 60 * 1000L;

    private Handler heartbeatHandler;
    private Runnable heartbeat;

    protected z() {
    }

    /**
     * 在 Application.attachBaseContext 中调用；取到的 OAID 由 DeviceUtils.getOaid 读取
     */
    public void initOaidSDK(Context context, int version) {
        OaidSdk.init(context, version, new OaidSdk.Listener() {
            @Override
            public void onResult(boolean supported, String oaid) {
                Logger.log("oaid supported = " + supported + " oaid = " + oaid);
                if (supported) {
                    DeviceUtils.setOaid(oaid);
                }
            }
        });
    }

    /**
     * 保存 appId 和 appKey，激活设备，结果交给 IFManager 的初始化回调；成功后打开登录入口
     */
    public void initial(final Activity activity, String appId, String appKey) {
        ApiClient.setApp(appId, appKey);
        stopHeartbeat();
        AccountStore.getInstance().init(activity);
        final Context context = activity.getApplicationContext();
        if (!SpUtils.containsKey(context, "isFirst")) {
            SpUtils.put(context, "isFirst", true);
        }
        NetworkManager.getInstance().activate(context, new Func<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                SpUtils.put(context, "isFirst", false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApiCallback<Void> callback = IFManager.getInitCallback();
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        DialogController.getInstance().showSignInEntry(activity);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                Logger.error("initial failed: " + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApiCallback<Void> callback = IFManager.getInitCallback();
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 登录后开始心跳，当前帐号存在时每隔 HEARTBEAT_INTERVAL 发一次；返回非 0 时显示提示窗口
     */
    public synchronized void startHeartbeat(final Activity activity) {
        stopHeartbeat();
        heartbeatHandler = new Handler(Looper.getMainLooper());
        heartbeat = new Runnable() {
            @Override
            public void run() {
                if (AccountStore.getInstance().getCurrentAccount() == null) {
                    stopHeartbeat();
                    return;
                }
                NetworkManager.getInstance().heartbeat(activity, new Func<Bundle>() {
                    @Override
                    public void onSuccess(final Bundle result) {
                        if (result.getInt("code") == 0) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> params = new HashMap<>();
                                params.put("title", result.getString("title", ""));
                                params.put("content", result.getString("content", ""));
                                DialogController.getInstance().showAlertDialog(activity, params);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Logger.error("heartbeat failed: " + msg);
                    }
                });
                heartbeatHandler.postDelayed(this, HEARTBEAT_INTERVAL);
            }
        };
        heartbeatHandler.post(heartbeat);
    }

    public synchronized void stopHeartbeat() {
        if (heartbeatHandler != null && heartbeat != null) {
            heartbeatHandler.removeCallbacks(heartbeat);
        }
        heartbeat = null;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Logger.log("onCreate " + activity.getClass().getSimpleName());
    }

    public void onStart(Activity activity) {
        Logger.log("onStart " + activity.getClass().getSimpleName());
    }

    /**
     * 从支付应用或支付网页返回时查询支付结果
     */
    public void onResume(Activity activity) {
        PayManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Logger.log("onPause " + activity.getClass().getSimpleName());
    }

    public void onStop(Activity activity) {
        Logger.log("onStop " + activity.getClass().getSimpleName());
    }

    /**
     * 停止心跳，关闭 SDK 的窗口
     */
    public void onDestroy(Activity activity) {
        stopHeartbeat();
        DialogController controller = DialogController.getInstance();
        controller.dismissTypedDialog();
        controller.dismissAccountDialog();
        controller.dismissAlertDialog();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 在游戏界面上显示悬浮图标，点击打开侧边菜单
     */
    public void showFloatingIcon(Activity activity) {
        com.cyvatix.sdk.inner.ui.floatmenu.FloatMenuManager.getInstance().showIcon(activity);
    }

    public void hideFloatingIcon(Activity activity) {
        com.cyvatix.sdk.inner.ui.floatmenu.FloatMenuManager.getInstance().removeIcon();
    }
}
