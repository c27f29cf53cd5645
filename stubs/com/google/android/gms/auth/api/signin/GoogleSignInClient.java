package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

/**
 * Stand-in for Play services' sign-in client: the sign-in screen's Intent (its answer is read by
 * GoogleSignIn.getSignedInAccountFromIntent), silent sign-in of a player who signed in before, sign-out.
 */
public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(GoogleSignIn.GMS_PACKAGE)
                .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, scopes)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.email);
    }

    /** Succeeds for a player who signed in to this app before (the scopes asked for are granted), else SIGN_IN_REQUIRED. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return Task.forException(new ApiException(GoogleSignIn.SIGN_IN_REQUIRED, "Sign in required"));
        }
        account = account.withScopes(options.scopes);
        GoogleSignIn.remember(context, account);
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.remember(context, null);
        return Task.forResult(null);
    }
}
