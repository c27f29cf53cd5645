/*
 * Keeps a single pending order. pay checks sign-in and asks the server for a channel for the
 * order's price. Depending on the channel, it opens the PREPARE_PAY dialog, whose choice comes
 * back through payWithChannel or cancel, or it creates a URL order directly. Both paths end in
 * open, which records the order as pending and starts an ACTION_VIEW intent. onResume takes and
 * clears the pending order and queries its result. Results and failures reach IFManager's payment
 * callback on the UI thread; failures always go through fail.
 */
package hgsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import com.cyvatix.opensdk.entity.OrderInfo;
import com.cyvatix.opensdk.entity.PaymentToken;
import com.cyvatix.opensdk.interfaces.ApiCallback;
import com.cyvatix.opensdk.interfaces.IFManager;
import com.cyvatix.sdk.inner.account.DialogController;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.mediation.interfaces.Func;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付：按订单金额取支付通道。通道类型 "1" 打开选择支付方式的窗口，选中后创建订单，把支付数据交给
 * 能处理它的应用；类型 "2" 创建订单后用浏览器打开支付链接（带 Referer）。回到游戏时（onResume）
 * 查询支付结果，交给 IFManager 的支付回调。
 */
public class PayManager {
    /**
     * Created eagerly; the pending fields are shared by every caller.
     */
    private static final PayManager INSTANCE = new PayManager();

    /**
     * pendingOrder and pendingOrderId are written together under this object's lock. They are set
     * in open and cleared together in open's failure path and in onResume.
     */
    private OrderInfo pendingOrder;
    private String pendingOrderId;

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void pay(final Activity activity, final OrderInfo order) {
        // Not signed in: fails with code -1 before any network request.
        if (AccountStore.getInstance().getCurrentAccount() == null) {
            fail(activity, -1, "请先登录");
            return;
        }
        NetworkManager.getInstance().getPayChannel(activity, order.getPrice(), new Func<Bundle>() {
            @Override
            public void onSuccess(final Bundle result) {
                final int code = result.getInt("code");
                // A nonzero code does two things: it shows the server's alert, and it reports the
                // failure with that code and the content as the message.
                if (code != 0) {
                    final String content = result.getString("content", "");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> params = new HashMap<>();
                            params.put("title", result.getString("title", ""));
                            params.put("content", content);
                            DialogController.getInstance().showAlertDialog(activity, params);
                        }
                    });
                    fail(activity, code, content);
                    return;
                }
                // A missing payType becomes an empty string and falls to the unsupported branch
                // with code -1.
                String payType = result.getString("payType", "");
                if ("1".equals(payType)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> params = new HashMap<>();
                            params.put("order", order);
                            // The order travels in the dialog params together with the channel
                            // list, read from the result as a string array.
                            params.put("payChannels", result.getStringArray("payChannels"));
                            DialogController.getInstance().showDialog(activity,
                                    DialogController.DIALOG_TYPE.PREPARE_PAY, params);
                        }
                    });
                } else if ("2".equals(payType)) {
                    payByUrl(activity, order);
                } else {
                    fail(activity, -1, "不支持的支付方式");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                fail(activity, code, msg);
            }
        });
    }

    /**
     * 选择支付方式后调用：创建订单，把支付数据交给能处理它的应用
     */
    public void payWithChannel(final Activity activity, final OrderInfo order, String channel) {
        // The channel is only logged; the order request here does not include it.
        Logger.log("pay with channel " + channel);
        NetworkManager.getInstance().createOrder(activity, order, new Func<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // payData is parsed as a URI and opened with ACTION_VIEW, so whatever installed
                // app handles that URI takes over the payment.
                open(activity, order, result.getString("orderId"),
                        new Intent(Intent.ACTION_VIEW, Uri.parse(result.getString("payData"))));
            }

            @Override
            public void onFailure(int code, String msg) {
                fail(activity, code, msg);
            }
        });
    }

    /**
     * 取消支付（关闭选择支付方式的窗口）
     */
    public void cancel(Activity activity) {
        // Code -2 marks a user cancel, apart from the -1 failures raised in this class.
        fail(activity, -2, "取消支付");
    }

    private void payByUrl(final Activity activity, final OrderInfo order) {
        NetworkManager.getInstance().createPayUrlOrder(activity, order, new Func<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getString("url")));
                Bundle headers = new Bundle();
                // The server's referrer value goes out as the Referer header through
                // Browser.EXTRA_HEADERS, which a browser that honours the extra adds to the page
                // request.
                headers.putString("Referer", result.getString("referrer"));
                intent.putExtra(Browser.EXTRA_HEADERS, headers);
                open(activity, order, result.getString("orderId"), intent);
            }

            @Override
            public void onFailure(int code, String msg) {
                fail(activity, code, msg);
            }
        });
    }

    private void open(final Activity activity, OrderInfo order, String orderId, final Intent intent) {
        // The order is recorded before the intent starts, so the onResume that follows the return
        // from the payment app finds it.
        synchronized (this) {
            pendingOrder = order;
            pendingOrderId = orderId;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    synchronized (PayManager.this) {
                        pendingOrder = null;
                        pendingOrderId = null;
                    }
                    fail(activity, -1, "没有可以完成支付的应用");
                }
            }
        });
    }

    /**
     * 有未完成的订单时查询支付结果
     */
    public void onResume(final Activity activity) {
        final OrderInfo order;
        final String orderId;
        // Reading and clearing happen in one locked step, so each pending order is taken by at
        // most one onResume, even if several resumes follow.
        synchronized (this) {
            order = pendingOrder;
            orderId = pendingOrderId;
            pendingOrder = null;
            pendingOrderId = null;
        }
        // A resume with no pending order returns here without a request.
        if (orderId == null) {
            return;
        }
        NetworkManager.getInstance().queryPayResult(activity, orderId, new Func<Void>() {
            @Override
            public void onSuccess(Void result) {
                // Both outcomes ask DialogController to close the content dialog after a delay
                // before the callback runs.
                DialogController.getInstance().dismissContentDialogDelayed();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApiCallback<PaymentToken> callback = IFManager.getPaymentCallback();
                        if (callback != null) {
                            // The token combines the server's order id with the cp order id and
                            // price of the order captured above.
                            callback.onSuccess(new PaymentToken(orderId, order.getCpOrderId(), order.getPrice()));
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                DialogController.getInstance().dismissContentDialogDelayed();
                fail(activity, code, msg);
            }
        });
    }

    /**
     * Logs the failure, then delivers it on the UI thread; when no payment callback is registered,
     * the failure is only logged.
     */
    private void fail(Activity activity, final int code, final String msg) {
        Logger.error("pay failed: " + code + " " + msg);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApiCallback<PaymentToken> callback = IFManager.getPaymentCallback();
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
}
