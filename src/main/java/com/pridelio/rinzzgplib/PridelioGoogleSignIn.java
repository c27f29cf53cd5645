/*
 * Handles interactive and silent Google sign-in, and builds Android Publisher API credentials from
 * a service-account file in the app assets. signIn stores the callback and activity and launches
 * the sign-in intent. The host must forward onActivityResult, which hands the result to
 * handleSignInResult to record the ID token and the success flag that PridelioGPlaySDK reads to
 * gate leaderboard calls. signInSilently passes an already-permitted or silently obtained account
 * to PridelioGPlaySDK.onConnected. getPublisher caches a publisher and the credential that
 * authorization refreshes; both read assets through the activity stored by signIn.
 */
package com.pridelio.rinzzgplib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;

public class PridelioGoogleSignIn {
    private static AndroidPublisher mAndroidPublisher = null;
    private static GoogleCredential mGoogleCredential = null;
    private static Activity mActivity;
    private static String mSignInToken;
    /**
     * A different code from PridelioGPlaySDK's 9001, so both onActivityResult handlers can receive
     * the same result and each ignores the other's code.
     */
    public static int RC_SIGN_IN = 7;
    public static void signIn(Activity activity, String serverClientId, LogInSuccessCallBack callBack){
        Log.i("-----------------","開始登錄1"+serverClientId);

        // The callback is stored before the intent launches, because handleSignInResult calls it
        // without a null check. requestIdToken makes the returned account carry the ID token that
        // is later saved.
        mLogInSuccessCallBack=callBack;
        GoogleSignInOptions signInOptions =new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .requestEmail()
                .build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOptions);
        activity.startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
        Log.i("-----------------","開始登錄");
        // getPublisher and authorization read assets through this activity, so they need signIn to
        // have run first.
        mActivity = activity;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored here.
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
            Log.i("-----------------","登錄回來:"+data.getDataString());
        }
    }
    private static LogInSuccessCallBack mLogInSuccessCallBack;
    /**
     * Stays false until a sign-in result succeeds, and a failed result sets it back to false.
     */
    private static boolean mIsSignInSuccessful=false;
    private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException on failure, which jumps to the catch block. A failed
            // sign-in therefore only logs the status code and never calls the callback.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            mSignInToken=account.getIdToken();
            Log.w("PridelioGoogleSignIn", "account="+account);

            mIsSignInSuccessful=true;
            mLogInSuccessCallBack.onLogInSuccess();
            Log.i("-----------------","登錄成功");
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            mIsSignInSuccessful=false;
            Log.w("PridelioGoogleSignIn", "signInResult:failed code=" + e.getStatusCode());
            Log.i("-----------------","登錄失敗"+e.getStatusCode());
            Log.i("-----------------","登錄失敗"+e.getMessage());
        }
    }

    /**
     * Returns the access token of the credential that getPublisher stores. It returns an empty
     * string when the asset cannot be opened or when the token step throws.
     */
    public static String authorization() {
        String accessToken = "";
        AssetManager assets = mActivity.getAssets();
        System.out.println("开始读到数据1");

        InputStream in = null;
        try {
            in = assets.open("api-project-92251058-eeeedbe80683.p12");
        } catch (Exception e) {
            e.printStackTrace();
            return accessToken;
        }
        try {
            if (mGoogleCredential == null) {
                NetHttpTransport httpTransport = new NetHttpTransport();
                JacksonFactory jsonFactory = new JacksonFactory();
                //刷新认证
                mGoogleCredential.refreshToken();
            } else {// 刷新认证
                mGoogleCredential.refreshToken();
            }
            accessToken = mGoogleCredential.getAccessToken();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accessToken;
    }

    /**
     * The only OAuth scope given to the service-account credential.
     */
    private static final Collection<String> SCOPES =
            Collections.singleton("https://www.googleapis.com/auth/androidpublisher");

    /**
     * After the first successful build, it returns the cached publisher without reading the asset
     * again. Any exception while building is caught and printed, so the method then returns null
     * if no earlier build succeeded.
     */
    public static AndroidPublisher getPublisher() {
        AssetManager assets = mActivity.getAssets();
        if (mAndroidPublisher != null) {
            return mAndroidPublisher;
        }
        InputStream in = null;
        try {
            in = assets.open("res/api-project-92251058-eeeedbe80683.json");
            Log.i("-----------------","开始读到数据");
        } catch (Exception e) {
            Log.i("-----------------","沒有读到数据");
            e.printStackTrace();
        }
        try {

            Log.i("-----------------","加载服务帐户认证文件1");
            NetHttpTransport httpTransport = new NetHttpTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            // The scoped credential is also kept in mGoogleCredential so authorization can refresh
            // it.
            mGoogleCredential = GoogleCredential.fromStream(in).createScoped(SCOPES);
            mAndroidPublisher = new AndroidPublisher.Builder(
                    httpTransport, jsonFactory, mGoogleCredential).setApplicationName("我射得超多").build();
            Log.i("-----------------","加载服务帐户认证文件2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mAndroidPublisher;
    }

    /**
     * Read by PridelioGPlaySDK before it submits scores or shows a leaderboard.
     */
    public static boolean getIsSignInSuccessful() {
        return mIsSignInSuccessful;
    }
    public interface LogInSuccessCallBack {
        void onLogInSuccess();
    }

    /**
     * Checks the last signed-in account against the default games scopes and falls back to a
     * silent sign-in. It never sets mIsSignInSuccessful, so leaderboard calls still need a
     * successful interactive signIn.
     */
    public static void signInSilently(Activity activity) {
        GoogleSignInOptions signInOption = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        final GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activity);
        if (GoogleSignIn.hasPermissions(
                googleSignInAccount, signInOption.getScopeArray())) {
            // Already signed in.
            PridelioGPlaySDK.onConnected(activity,googleSignInAccount);

        } else {
            // Haven't been signed-in before. Try the silent sign-in first.

            GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOption);
            // The listener is bound to the activity, so it is removed if the activity stops before
            // the task completes.
            signInClient
                    .silentSignIn()
                    .addOnCompleteListener(
                            activity,
                            new OnCompleteListener<GoogleSignInAccount>() {
                                @Override
                                public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                                    // A failed silent sign-in is dropped with no callback, and the
                                    // stored leaderboard client is left unchanged.
                                    if (task.isSuccessful()) {
                                        // The signed in account is stored in the task's result.
                                        GoogleSignInAccount signedInAccount = task.getResult();

                                        PridelioGPlaySDK.onConnected(activity,signedInAccount);

                                    }
                                }
                            });
        }
    }
}
