package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK: hands the activity results the app forwards to the callback
 * registered for their request code.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new com.facebook.login.LoginManager.Results();
        }
    }
}
