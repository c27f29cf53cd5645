package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's sign-in: starts the Facebook app for a result, which the app
 * forwards to its CallbackManager. The Facebook app answers RESULT_OK with the account's
 * {@link #EXTRA_USER_ID}, {@link #EXTRA_NAME}, {@link #EXTRA_PICTURE} and {@link #EXTRA_TOKEN}, or
 * with {@link #EXTRA_ERROR}; any other result is a cancel.
 */
public class LoginManager {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final String ACTION_LOGIN = "com.facebook.katana.action.LOGIN";
    public static final int REQUEST_LOGIN = 0xFACE;
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PICTURE = "picture";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The callbackManager argument is ignored: the callback sits on the shared instance, so the
     * last one registered answers every CallbackManager, whereas the SDK ties it to the manager
     * given.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first");
        }
        // Only the Facebook app is targeted, with no web sign-in fallback as the SDK has.
        activity.startActivityForResult(new Intent(ACTION_LOGIN).setPackage(FACEBOOK_PACKAGE)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_LOGIN);
    }

    /** The CallbackManager that {@link CallbackManager.Factory} hands out. */
    public static class Results implements CallbackManager {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            FacebookCallback<LoginResult> callback = INSTANCE.callback;
            if (requestCode != REQUEST_LOGIN || callback == null) {
                return false;
            }
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
            } else if (data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else {
                Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_USER_ID),
                        data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_PICTURE)));
                callback.onSuccess(new LoginResult(
                        new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID))));
            }
            return true;
        }
    }
}
