/*
 * Hosts the game in the Cocos2d-x activity and connects the native SDKs to it. onCreate keeps this
 * instance for static access, initialises the login and statistics helpers, then lays a full-size
 * RelativeLayout over the engine's frame and hands it, the ids and the video callbacks to
 * SixkwMergeSDKMgr. Each video callback becomes a script call, and each lifecycle, permission and
 * activity result goes to the base class first and is then forwarded.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ae.game.LogInHelper;
import com.ae.game.StatisticsEventMgr;
import com.example.lib6kwmergesdk.SixkwMergeSDKMgr;
import com.pridelio.libfacebook.FacebookLogin;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's activity: the Cocos2d-x engine runs the game's script; the script calls the statics
 * of LogInHelper and StatisticsEventMgr, which this activity sets up. The 6kw SDK is joined here:
 * its feed ads are placed in a container over the game view, its video results go to the script.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Holds the instance from the latest onCreate; ref() returns null before the first one.
     */
    private static AppActivity app;

    public static AppActivity ref() {
        return app;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        LogInHelper.initLoginData(this);
        StatisticsEventMgr.init(this);
        // The SDK manager's onCreate and the feed ad id come before the channel init that receives
        // the container.
        SixkwMergeSDKMgr.onCreate(savedInstanceState, this);
        RelativeLayout container = new RelativeLayout(this);
        // Added after super.onCreate has filled mFrameLayout, so the container is the top child
        // and draws over the game view.
        mFrameLayout.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        SixkwMergeSDKMgr.setFeedAdId("YOUR_6KW_FEED_AD_ID");
        SixkwMergeSDKMgr.initCyvaTixChannelSDK(this, "YOUR_6KW_APP_ID", "YOUR_6KW_APP_KEY", container,
                new SixkwMergeSDKMgr.VideoCloseCallback() {
                    @Override
                    public void onClick() {
                        toScript("AppHelper.videoClick()");
                    }

                    @Override
                    public void onShow() {
                        toScript("AppHelper.videoShow()");
                    }

                    @Override
                    public void onError() {
                        toScript("AppHelper.videoError()");
                    }

                    @Override
                    public void onClose(boolean playComplete) {
                        // The boolean is concatenated into the call, giving
                        // AppHelper.videoClose(true) or AppHelper.videoClose(false).
                        toScript("AppHelper.videoClose(" + playComplete + ")");
                    }
                });
    }

    /** The script is evaluated on the Cocos GL thread, as LogInHelper does. */
    private static void toScript(final String script) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SixkwMergeSDKMgr.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SixkwMergeSDKMgr.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SixkwMergeSDKMgr.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SixkwMergeSDKMgr.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SixkwMergeSDKMgr.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the SDK manager only after the base class has
        // handled them.
        SixkwMergeSDKMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FacebookLogin receives every activity result; the Facebook sign-in in AppTest completes
        // through this path.
        FacebookLogin.onActivityResult(requestCode, resultCode, data);
    }
}
