/*
 * Opens GameActivity with a game name and an optional URL, and checks what its WebView is given,
 * through a shadow that captures postUrl arguments in place of loading. One host receives device
 * parameters as the POST body, another host gets an empty body, and a missing URL shows the error
 * view with nothing posted. It also covers the double back press that leaves the screen, and the
 * JavaScript bridge named qiqu_pay opening the prepay dialog. It checks as well that the
 * WebViewClient keeps the game's own pages and hands other sites to an ACTION_VIEW intent.
 */
package com.cyvatix.sdk.inner.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.SdkTestBase;
import com.cyvatix.sdk.inner.utils.DeviceUtils;

import hgsdk.PrepayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** The H5 game screen. */
@Config(shadows = GameActivityTest.PostingWebView.class)
public class GameActivityTest extends SdkTestBase {

    /** Keeps what WebView.postUrl was given. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Set only by postUrl; it stays null when the activity never posts, as in the no-URL case.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decoded as UTF-8 so the body can be matched as a string.
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private GameActivity open(String url) {
        // game_url is left out entirely when url is null, so the activity sees a missing extra,
        // not an empty one.
        Intent intent = new Intent().putExtra("game_name", "神射手");
        if (url != null) {
            intent.putExtra("game_url", url);
        }
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Idles so work the activity posts during setup, including the postUrl call, has run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    private static PostingWebView web(GameActivity game) {
        // Shadow.extract returns the PostingWebView that the Config annotation installs for the
        // activity's webView.
        return Shadow.extract(game.webView);
    }

    @Test
    public void portalGetsDeviceParametersOtherHostsNone() {
        GameActivity game = open("https://h5.portal.example/game/1");
        assertEquals("神射手", ((TextView) game.findViewById(R.id.game_name)).getText().toString());
        assertEquals("https://h5.portal.example/game/1", web(game).postedUrl);
        String posted = web(game).postedData;
        // The body starts with an ampersand and has androidId, os=2 and osVersion in that order;
        // the middle is matched loosely because the app and OS versions vary.
        assertTrue(posted, posted.startsWith("&androidId=" + DeviceUtils.getAndroidId(game) + "&os=2&osVersion="));
        assertTrue(posted, posted.contains("&sdkVersion=2.5.0&appVersion="));
        assertTrue(posted, posted.endsWith("&oaid=" + DeviceUtils.getOaid(game) + "&imei=&udid=" + DeviceUtils.getUdid(game)));

        GameActivity other = open("https://games.example.org/2");
        assertEquals("https://games.example.org/2", web(other).postedUrl);
        // The other host still gets postUrl, called with an empty body rather than skipped.
        assertEquals("", web(other).postedData);
    }

    @Test
    public void noUrlShowsErrorAndBackTwiceLeaves() {
        GameActivity game = open(null);
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_error).getVisibility());
        assertEquals(View.GONE, game.webView.getVisibility());
        assertEquals(null, web(game).postedUrl);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and shows a toast, but keeps the screen open.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次返回键，将退出游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        // A second press right after it finishes the activity.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(game.isFinishing());
    }

    @Test
    public void payBridgeStartsPayManager() {
        signIn("gamer01", "secret1", "张三", "110101199001011234", "13900000006");
        GameActivity game = open("https://games.example.org/3");
        // Fetched by its JavaScript name, the same name the page script uses to reach it.
        GameActivity.PayBridge bridge = (GameActivity.PayBridge) web(game).getJavascriptInterface("qiqu_pay");
        bridge.pay("{\"productID\":\"p1\",\"productName\":\"100金币\",\"price\":\"12\",\"orderID\":\"cp-9\"}");
        // The dialog text joins product name, two spaces, price and a unit suffix, all taken from
        // the JSON the game passed.
        assertEquals("100金币  12 元", text(shown(PrepayDialog.class), R.id.tv_content));

        // the game's own pages stay in the screen that has the bridge; other sites go to the browser
        WebViewClient client = web(game).getWebViewClient();
        // false means the WebView loads the page itself, so a page under the game's URL keeps the
        // bridge.
        assertFalse(client.shouldOverrideUrlLoading(game.webView, "https://games.example.org/3/level2"));
        assertTrue(client.shouldOverrideUrlLoading(game.webView, "https://other.example.net/pay.html"));
        // true means the activity handed the URL off, as an ACTION_VIEW intent carrying it.
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example.net/pay.html", browser.getDataString());
    }
}
