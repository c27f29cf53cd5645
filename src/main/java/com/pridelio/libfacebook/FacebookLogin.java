/*
 * Runs a Facebook login with the public_profile permission and reports the result through
 * SdkLogin. login creates a fresh CallbackManager in a static field and registers it with the
 * LoginManager before it opens the login screen. The activity's onActivityResult must pass its
 * result to onActivityResult, which feeds that manager so the registered callback fires.
 */
package com.pridelio.libfacebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook 登录。登录页的结果须由调用登录的 Activity 的 onActivityResult 转给 {@link #onActivityResult}。
 */
public class FacebookLogin {
    private static final int PICTURE_SIZE = 200;
    private static CallbackManager callbackManager;

    public static void login(Activity activity, final SdkLogin sdkLogin) {
        // Each login replaces the manager, so only the latest login's callback gets results.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Profile profile = Profile.getCurrentProfile();
                // The user id comes from the access token, and the name and a 200 by 200 picture
                // uri come from the current profile.
                sdkLogin.loginSuccess(new User(result.getAccessToken().getUserId(), profile.getName(),
                        profile.getProfilePictureUri(PICTURE_SIZE, PICTURE_SIZE).toString()));
            }

            @Override
            public void onCancel() {
                sdkLogin.loginFail();
            }

            @Override
            public void onError(FacebookException error) {
                sdkLogin.loginFail();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any login there is no manager, and the result is dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface SdkLogin {
        void loginSuccess(User user);

        void loginFail();
    }
}
