/*
 * Shows one order's product name and price, with a button for each payment channel and a cancel
 * button. Each button first dismisses the dialog through DialogController, then hands the order to
 * PayManager, either to pay with that channel or to cancel.
 */
package hgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cyvatix.opensdk.entity.OrderInfo;
import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.account.BaseDialog;
import com.cyvatix.sdk.inner.account.DialogController;

/**
 * 选择支付方式：参数 order（OrderInfo）和 payChannels（支付通道名），每个通道一个按钮
 */
public class PrepayDialog extends BaseDialog {

    public PrepayDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_prepay);
        // params must hold an OrderInfo under "order", because its getters are called without a
        // null check.
        final OrderInfo order = (OrderInfo) params.get("order");
        setText(R.id.tv_content, order.getProductName() + "  " + order.getPrice() + " 元");
        String[] channels = (String[]) params.get("payChannels");
        LinearLayout channelViews = (LinearLayout) findViewById(R.id.ll_channels);
        // A missing channel array gives no channel buttons, which leaves only cancel; each button
        // shows the channel name as it was passed.
        for (final String channel : channels == null ? new String[0] : channels) {
            Button button = new Button(getContext());
            button.setText(channel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogController.getInstance().dismissTypedDialog();
                    PayManager.getInstance().payWithChannel(activity, order, channel);
                }
            });
            channelViews.addView(button);
        }
        onClick(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogController.getInstance().dismissTypedDialog();
                PayManager.getInstance().cancel(activity);
            }
        });
    }
}
