/*
 * Pays through both channel kinds and checks the result delivered to the payment callback. In-app
 * payment goes through the prepay dialog, which starts an activity with a pay-app URI carrying the
 * order id. When the server reports order channel "2", a pay page is opened in the browser
 * instead. In both cases the result is queried when the game calls onResume, and the server
 * answers unpaid until setPaid marks the order.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Browser;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvatix.opensdk.entity.OrderInfo;
import com.cyvatix.sdk.inner.account.PhoneBindingAlertDialog;

import hgsdk.ContentDialog;
import hgsdk.MessageDialog;
import hgsdk.PayManager;
import hgsdk.PrepayDialog;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/** Pay through both channel types to the payment callback; the server answers unpaid unless set paid. */
public class PayTest extends SdkTestBase {

    /**
     * Only the price varies between orders; the other fields are fixed.
     */
    private static OrderInfo order(String price) {
        return new OrderInfo.Builder().withPrice(price).withProductId("p6").withProductName("60钻石")
                .withServerId("1").withServerName("一区").withRoleId("r1").withRoleName("射手").withRoleLevel("9")
                .withCpOrderId("cp-1").withNotifyURL("https://game.example/notify").withExtension("x").build();
    }

    /** Pays with the prepay dialog's channel; returns the order id in the pay data handed to the pay app. */
    private String payInApp(String channel) {
        PayManager.getInstance().pay(activity, order("6"));
        PrepayDialog prepay = shown(PrepayDialog.class);
        assertEquals("60钻石  6 元", text(prepay, R.id.tv_content));
        LinearLayout channels = prepay.findViewById(R.id.ll_channels);
        assertEquals("微信支付", ((Button) channels.getChildAt(0)).getText().toString());
        // The 支付宝 label selects the second channel button; any other label selects the first.
        Button button = (Button) channels.getChildAt(channel.equals("支付宝") ? 1 : 0);
        button.performClick();
        Intent[] started = new Intent[1];
        // The pay app intent is started asynchronously, so the queue is polled until it appears.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Uri payData = started[0].getData();
        assertEquals("cyvatixpay", payData.getScheme());
        // The order id is read from the pay URI's query, for use with server.setPaid.
        return payData.getQueryParameter("orderId");
    }

    @Test
    public void payInAppAndByPayPageToThePaymentCallback() {
        // An empty mobile number makes the phone binding alert appear after sign-in. It is
        // cancelled, and the events are cleared so that the final list holds only payment results.
        signIn("buyer01", "secret1", "张三", "110101199001011234", "");
        click(shown(PhoneBindingAlertDialog.class), R.id.btn_cancel);
        events.clear();

        payInApp("支付宝");
        // onResume makes the SDK query the order and show the querying dialog.
        CyvaTixChannelSDK.getInstance().onResume(activity);
        ContentDialog querying = shown(ContentDialog.class);
        assertEquals("获取支付结果...", text(querying, R.id.tv_content));
        querying.dismiss(); // gone before the SDK's delayed close
        // The order was never marked paid, so the query ends in a payment error.
        await("payError:微信支付未到账");
        // Lets the SDK's delayed close run before the next payment starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String paid = payInApp("微信支付");
        // Marked paid before onResume, so the query succeeds.
        server.setPaid(paid);
        CyvaTixChannelSDK.getInstance().onResume(activity);
        assertEquals("获取支付结果...", text(shown(ContentDialog.class), R.id.tv_content));
        await("paid:" + paid);

        // From here on, new orders use channel "2" and go through the pay page.
        server.setOrderChannel("2");
        PayManager.getInstance().pay(activity, order("30"));
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String pageOrder = started[0].getData().getQueryParameter("orderId");
        // The browser is given the pay page URL for the order, with a Referer header set to the
        // server base URL.
        assertEquals(server.baseUrl() + "sdk/pay/page/?orderId=" + pageOrder, started[0].getDataString());
        Bundle headers = started[0].getBundleExtra(Browser.EXTRA_HEADERS);
        assertEquals(server.baseUrl(), headers.getString("Referer"));
        server.setPaid(pageOrder);
        CyvaTixChannelSDK.getInstance().onResume(activity);
        await("paid:" + pageOrder);
        // The list must match exactly: one error, then the two paid orders in order.
        assertEquals(List.of("payError:微信支付未到账", "paid:" + paid, "paid:" + pageOrder), events);
    }

    @Test
    public void rejectedPriceShowsAlertAndNotSignedInFails() {
        PayManager.getInstance().pay(activity, order("6"));
        // Paying before anyone has signed in fails at once.
        await("payError:请先登录");
        signIn("buyer02", "secret1", "张三", "110101199001011234", "13900000005");
        PayManager.getInstance().pay(activity, order("0"));
        // A price of "0" is rejected with an error event and an alert.
        await("payError:支付金额不正确");
        MessageDialog alert = shown(MessageDialog.class);
        assertEquals("支付失败", text(alert, R.id.tv_title));
        assertEquals("支付金额不正确", text(alert, R.id.tv_content));
        PayManager.getInstance().pay(activity, order("6"));
        click(shown(PrepayDialog.class), R.id.btn_cancel);
        // Cancelling the prepay dialog reports a cancel error.
        await("payError:取消支付");
    }
}
