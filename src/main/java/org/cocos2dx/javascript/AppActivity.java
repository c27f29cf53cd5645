package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.ae.game.LogInHelper;
import com.ae.game.StatisticsEventMgr;
import com.pridelio.libfacebook.FacebookLogin;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the Cocos2d-x engine runs the game's script; the script calls the statics
 * of LogInHelper and StatisticsEventMgr, which this activity sets up.
 */
public class AppActivity extends Cocos2dxActivity {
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookLogin.onActivityResult(requestCode, resultCode, data);
    }
}
