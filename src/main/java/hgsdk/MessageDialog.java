/*
 * Fills the shared message layout from its title and content parameters. The confirm button closes
 * it through DialogController's alert dismissal rather than through dismiss on the dialog.
 */
package hgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.account.BaseDialog;
import com.cyvatix.sdk.inner.account.DialogController;

/**
 * 提示窗口：参数 title、content，点确定关闭
 */
public class MessageDialog extends BaseDialog {

    public MessageDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_message);
        // An empty title leaves the layout's own title text in place rather than blanking it.
        if (!getParam("title").isEmpty()) {
            setText(R.id.tv_title, getParam("title"));
        }
        setText(R.id.tv_content, getParam("content"));
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogController.getInstance().dismissAlertDialog();
            }
        });
    }
}
