/*
 * Shows a titled web page whose address is the API client's base URL followed by the service
 * parameter, with a back button. Back reopens the dialog named by the sourceDialog parameter, or
 * closes the typed dialog when that name matches no DIALOG_TYPE constant.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvatix.sdk.R;

import hgsdk.ApiClient;

/**
 * 网页窗口（用户协议、找回密码）：参数 title、service（接口根地址下的网页）、sourceDialog（返回时打开的窗口）
 */
public class WebTreatyDialog extends BaseDialog {

    public WebTreatyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_web);
        setText(R.id.tv_title, getParam("title"));
        WebView webView = (WebView) findViewById(R.id.web_content);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiClient.getBaseUrl() + getParam("service"));
        onClick(R.id.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // valueOf needs the exact constant name, for example
                    // "RETRIEVE_PASSWORD_VIA_OTHER"; any other text throws and falls through to
                    // the catch.
                    open(DialogController.DIALOG_TYPE.valueOf(getParam("sourceDialog")));
                } catch (IllegalArgumentException e) {
                    DialogController.getInstance().dismissTypedDialog();
                }
            }
        });
    }
}
