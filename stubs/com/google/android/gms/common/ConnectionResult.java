package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Play services' ConnectionResult: why a GoogleApiClient did not connect, and the
 * screen that resolves it (here an Intent, started for a result).
 */
public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(resolution, requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
