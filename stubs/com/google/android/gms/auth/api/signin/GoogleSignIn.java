package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Google Sign-In. The sign-in screen is an Intent started for a result; the app
 * forwards that result to {@link #getSignedInAccountFromIntent}. The screen itself is
 * {@link #accountPicked}: the player picks an account, Play services remembers it for this app (in
 * the app's SharedPreferences, where Play services keeps it too) with the scopes asked for, and the
 * screen finishes with the account in its result. Any other result is a cancelled sign-in.
 */
public final class GoogleSignIn {
    public static final String GMS_PACKAGE = "com.google.android.gms";
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final String PREFS = "com.google.android.gms.signin";
    private static final String KEY_ACCOUNT = "account";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String json = prefs(context).getString(KEY_ACCOUNT, null);
        return json == null ? null : GoogleSignInAccount.fromJson(json);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.getGrantedScopes().contains(scope)) {
                return false;
            }
        }
        return true;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_ACCOUNT)) {
            return Task.forResult(GoogleSignInAccount.fromJson(data.getStringExtra(EXTRA_ACCOUNT)));
        }
        int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED);
        return Task.forException(new ApiException(status, "Sign in failed"));
    }

    /** The sign-in screen started with {@code signInIntent}: the player picks {@code email}; returns the screen's result data. */
    public static Intent accountPicked(Context context, Intent signInIntent, String email) {
        String id = Long.toString(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        String clientId = signInIntent.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        List<Scope> scopes = new ArrayList<>();
        List<String> asked = signInIntent.getStringArrayListExtra(EXTRA_SCOPES);
        if (asked != null) {
            for (String uri : asked) {
                scopes.add(new Scope(uri));
            }
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                signInIntent.getBooleanExtra(EXTRA_REQUEST_EMAIL, false) ? email : null,
                clientId == null ? null : UUID.randomUUID().toString(), scopes);
        GoogleSignInAccount before = getLastSignedInAccount(context);
        if (before != null && before.getId().equals(id)) {
            account = account.withScopes(before.getGrantedScopes());
        }
        remember(context, account);
        return new Intent().putExtra(EXTRA_ACCOUNT, account.toJson());
    }

    static void remember(Context context, GoogleSignInAccount account) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (account == null) {
            editor.remove(KEY_ACCOUNT);
        } else {
            editor.putString(KEY_ACCOUNT, account.toJson());
        }
        editor.apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
