/*
 * Full-screen Activity that runs a web game in a WebView, configured so that page scripts can
 * start in-app payments. onCreate reads "game_url" and "game_name" from the launching Intent and
 * sets up the WebView. It then either loads the URL through loadGame and postGameUrl, or shows the
 * error view when the URL is empty. A page can call pay(json) on the "qiqu_pay" object, which
 * turns the JSON into an OrderInfo for PayManager. Lifecycle callbacks pause and resume the
 * WebView and hold the keep-screen-on flag while in the foreground, and two back presses within
 * two seconds close the game.
 */
package com.cyvatix.sdk.inner.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.opensdk.entity.OrderInfo;
import com.cyvatix.sdk.inner.utils.DeviceUtils;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.OSUtils;
import com.cyvatix.sdk.inner.utils.ResourceUtils;

import hgsdk.PayManager;

import org.json.JSONObject;

/**
 * 游戏界面
 */
public class GameActivity extends Activity {
    private TextView nameView;
    //游戏地址
    private String gameUrl;
    //游戏名称
    private String gameName;
    private ImageView closeButton;
    private TextView errorView;
    private ProgressBar progressBar;
    /**
     * Assigned in onCreate; onResume and onStop use it without a null check, so they depend on
     * onCreate having run first.
     */
    protected WebView webView;
    //退出时间
    private long lastBackPressTime = 0L;


    /**
     * Shows the WebView and hides the error view, then hands the URL to postGameUrl on the UI
     * thread; when called from onCreate the Runnable runs at once, because that is already the UI
     * thread.
     */
    private void loadGame(final String url) {
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        //必须在主线程中加载
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postGameUrl(url);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, and the zero padding plus
        // MATCH_PARENT attributes make the window fill the screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name, so the "sdk_game_web" layout must contain
        // game_webview, game_close, game_name, game_error and game_webview_progress.
        setContentView(ResourceUtils.getLayoutId(this, "sdk_game_web"));
        webView = (WebView) findViewById(ResourceUtils.getViewId(this, "game_webview"));
        closeButton = (ImageView) findViewById(ResourceUtils.getViewId(this, "game_close"));
        nameView = (TextView) findViewById(ResourceUtils.getViewId(this, "game_name"));
        errorView = (TextView) findViewById(ResourceUtils.getViewId(this, "game_error"));
        progressBar = (ProgressBar) findViewById(ResourceUtils.getViewId(this, "game_webview_progress"));
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Settings, clients and the JavaScript bridge are installed before the first load, so they
        // already apply to the game's first page.
        configureWebView(webView);
        Intent intent = getIntent();
        gameUrl = intent.getStringExtra("game_url");
        gameName = intent.getStringExtra("game_name");
        if (!TextUtils.isEmpty(gameName))
            nameView.setText(gameName);
        else
            nameView.setText("游戏");
        // With a missing or empty URL nothing is loaded; only the error view stays visible.
        if (!TextUtils.isEmpty(gameUrl)) {
            loadGame(gameUrl);
        } else {
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }


    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press more than 2000 ms after the last recorded press shows the toast and records the
        // time; a press within 2000 ms finishes. Example: toast at t=10000, press at 11500 (1500
        // ms) finishes, press at 12500 (2500 ms) shows the toast again. Both branches consume the
        // key, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次返回键，将退出游戏", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Paired with addFlags in onResume, so the screen is kept on only while the game is in the
        // foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onResume() {
        super.onResume();
        webView.onResume();
        // Undoes pauseTimers from onStop; WebView timers are paused process-wide, so they must be
        // resumed here or JavaScript timers stay frozen.
        webView.resumeTimers();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        webView.onPause();
        webView.pauseTimers();
    }

    /**
     * Builds a form-style body that starts with "&" and joins key=value pairs. Text fields are
     * Uri.encode'd, while androidId, udid, imei, oaid and the wifi flag are inserted as returned.
     * os is fixed at 2, sdkVersion at 2.5.0, and isEmulator is "1" or "0".
     */
    private String buildPostParams(Context context) {
        String udid = DeviceUtils.getUdid(context);
        String appVersion = Uri.encode(DeviceUtils.getAppVersion(context));
        String brand = Uri.encode(DeviceUtils.getBrand());
        String model = Uri.encode(DeviceUtils.getModel());
        String osVersion = Uri.encode(DeviceUtils.getOsVersion());
        String wifi = DeviceUtils.getWifiFlag(context);
        String uiVersion = Uri.encode(OSUtils.getUiVersion());
        String ui = Uri.encode(OSUtils.getUiName());
        String imei = DeviceUtils.getImei(context);
        String oaid = DeviceUtils.getOaid(context);
        return "&androidId=" + DeviceUtils.getAndroidId(context) +
                "&os=2&osVersion=" + osVersion +
                "&ui=" + ui +
                "&uiVersion=" + uiVersion +
                "&sdkVersion=2.5.0" +
                "&appVersion=" + appVersion +
                "&brand=" + brand +
                "&model=" + model +
                "&isWifi=" + wifi +
                "&isEmulator=" + (DeviceUtils.isEmulator(context) ? "1" : "0") +
                "&oaid=" + oaid +
                "&imei=" + imei +
                "&udid=" + udid;
    }

    /**
     * Only URLs containing "portal.example" get the device parameters; every other URL is still
     * loaded with POST, but with an empty body.
     */
    protected void postGameUrl(final String url) {
        String webPost = "";
        if (url.contains("portal.example")) {
            webPost = buildPostParams(this);
        }
        final String params = webPost;
        Logger.log("gameUrl = " + url + " webPost params = " + params);
        // Posting to the main looper defers postUrl to a later message even when already on the
        // main thread, so the load starts after onCreate returns; getBytes uses the platform
        // default charset.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.postUrl(url, params.getBytes());
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @SuppressWarnings("deprecation")
    private void configureWebView(WebView webView) {
        // 默认支持缩放
        webView.getSettings().setDisplayZoomControls(true);
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);

        // A fully transparent background lets the layout behind show through until the page
        // paints.
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVisibility(View.VISIBLE);

        // LOAD_NO_CACHE sends every load to the network instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Page scripts reach PayBridge as the global qiqu_pay, calling qiqu_pay.pay(jsonString).
        webView.addJavascriptInterface(new PayBridge(), "qiqu_pay");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // First tries the stock browser by its explicit class; if that throws, for example
                // when it is not installed, an implicit VIEW intent lets any browser handle the
                // download. A second failure is only printed.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setClassName("com.android.browser",
                            "com.android.browser.BrowserActivity");
                    webView.getContext().startActivity(intent);
                } catch (Exception e) {
                    // 没有系统浏览器时交给其他浏览器下载
                    try {
                        webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar is shown on every page start and hidden on finish, so it also
                // covers in-game navigations.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // After a load error the WebView stays hidden until loadGame is called again,
                // which only onCreate does.
                webView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes any page with a certificate error fail to load instead of being
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links go to the dialer. Links whose prefix is weixin, wechat or alipay
                // (including the wap/pay form) go to external apps, and launch failures are only
                // printed. Returning true stops the WebView from loading these schemes itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("weixin")
                        || url.startsWith("wechat")
                        || url.startsWith("alipay")
                        || url.startsWith("alipays:")) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else if (url.startsWith("http") && !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(gameUrl).getHost())) {
                    // 支付接口只留给游戏自己的网站，其他网站交给浏览器打开
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });
        // Installing a WebChromeClient lets the WebView show its default alert and confirm
        // dialogs; these overrides only delegate to super.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }
        });
    }

    /**
     * pay runs on the WebView's JavaScript thread rather than the UI thread. optString turns
     * missing keys into "" and numbers into text, so {"productID":"p1","price":6} gives price "6"
     * and empty role and server fields. Malformed JSON throws JSONException, which is caught and
     * printed, so no order reaches PayManager and nothing is returned to the page.
     */
    public class PayBridge {

        @JavascriptInterface
        public void pay(String json) {
            try {
                JSONObject o = new JSONObject(json);
                String productID = o.optString("productID");
                String productName = o.optString("productName");
                String price = o.optString("price");
                String roleID = o.optString("roleID");
                String roleName = o.optString("roleName");
                String roleLevel = o.optString("roleLevel");
                String serverID = o.optString("serverID");
                String serverName = o.optString("serverName");
                String extension = o.optString("extension");
                String orderID = o.optString("orderID");
                String notifyURL = o.optString("notifyURL");
                OrderInfo orderInfo = new OrderInfo.Builder()
                        .withPrice(price)
                        .withProductId(productID)
                        .withProductName(productName)
                        .withServerId(serverID)
                        .withServerName(serverName)
                        .withRoleId(roleID)
                        .withRoleName(roleName)
                        .withRoleLevel(roleLevel)
                        .withCpOrderId(orderID)
                        .withNotifyURL(notifyURL)
                        .withExtension(extension).build();
                PayManager.getInstance().pay(GameActivity.this, orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
