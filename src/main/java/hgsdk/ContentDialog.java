/*
 * Builds its view on creation from the sdk_dialog_content layout and fills the text from the
 * content parameter. It has no button of its own.
 */
package hgsdk;

import android.app.Activity;
import android.os.Bundle;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.account.BaseDialog;

/**
 * 只显示一段文字（参数 content）的窗口，如“获取支付结果...”，由 DialogController 关闭
 */
public class ContentDialog extends BaseDialog {

    public ContentDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_content);
        setText(R.id.tv_content, getParam("content"));
    }
}
