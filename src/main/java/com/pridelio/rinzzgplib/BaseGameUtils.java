package com.pridelio.rinzzgplib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    private static final String TAG = "BaseGameUtils";

    /**
     * Resolves a connection failure: starts the result's resolution (the sign-in screen) for a result
     * with the given request code, or shows the given error string when it has none.
     *
     * @return true if the resolution was started
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, int fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // The intent was cancelled before it was sent: connect again to get a new result.
                client.connect();
                return false;
            }
        }
        showAlert(activity, activity.getString(fallbackErrorMessage));
        return false;
    }

    /** Shows the given error string for a sign-in activity result that failed. */
    public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription) {
        if (activity == null) {
            Log.e(TAG, "No Activity. Can't show failure dialog!");
            return;
        }
        Log.w(TAG, "Activity result " + actResp + " for request " + requestCode);
        showAlert(activity, activity.getString(errorDescription));
    }

    static void showAlert(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
    }
}
