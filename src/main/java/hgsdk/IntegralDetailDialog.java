/*
 * Shows a fixed title and a fixed text about earning points in the shared message layout. The
 * confirm button, or the back key because the dialog is cancelable, closes it.
 */
package hgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.account.BaseDialog;

/**
 * 积分说明，点确定关闭
 */
public class IntegralDetailDialog extends BaseDialog {

    public IntegralDetailDialog(Activity activity) {
        super(activity);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_message);
        setText(R.id.tv_title, "积分说明");
        setText(R.id.tv_content, "下载列表中的游戏即可获得积分，每款游戏只计一次。积分越多，等级越高。");
        // Confirm calls this dialog's own dismiss, not DialogController.
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
