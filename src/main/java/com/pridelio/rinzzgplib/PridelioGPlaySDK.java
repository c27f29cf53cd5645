/*
 * Wraps Google Play Games sign-in, achievements and leaderboards behind static methods that share
 * one static state. Achievements and sign-out go through a legacy GoogleApiClient, which
 * getConnentBack builds from the activity given to init, and which onStart, signInClicked,
 * showAchievement or a successful sign-in result then connect. Leaderboards use a separate path:
 * PridelioGoogleSignIn.signInSilently hands an account to onConnected, which stores a leaderboard
 * client and activity. Score and leaderboard calls also need PridelioGoogleSignIn's success flag.
 * The host activity must call init before getConnentBack, and forward onStart, onStop and
 * onActivityResult.
 */
package com.pridelio.rinzzgplib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.pridelio.libgooglepay.R;
import com.pridelio.rinzzgplib.callback.ActivityResultBack;
import com.pridelio.rinzzgplib.callback.ConnectBack;
import com.pridelio.rinzzgplib.callback.UnlockAchBack;

import java.lang.ref.WeakReference;

public class PridelioGPlaySDK {

    /**
     * The request codes for activities started here; onActivityResult maps them to status codes,
     * for example REQUEST_ACHIEVEMENTS (100) is reported as status 101.
     */
    private static int RC_SIGN_IN = 9001;
    private static int REQUEST_ACHIEVEMENTS = 100;
    private static int REQUEST_LEADERBOARD = 101;

    /**
     * Stays null until getConnentBack runs; methods that dereference it without a null check, such
     * as signInClicked, need getConnentBack to have run first.
     */
    private static GoogleApiClient mGoogleApiClient;
    private static PridelioGPlaySDK instance;
    /**
     * True at start, so the first failed connect launches the resolution flow once without a
     * click; onConnectionFailed clears it after that one use.
     */
    private static boolean mAutoStartSignInFlow = true;
    /**
     * Set while a resolution activity is showing, so repeated failures don't launch a second one;
     * onActivityResult clears it when the RC_SIGN_IN result returns.
     */
    private static boolean mResolvingConnectionFailure = false;
    private static boolean mSignInClicked = false;
    /**
     * Held weakly so this static field doesn't keep the activity alive; getContext returns null
     * once the activity is collected.
     */
    private static WeakReference<Activity> contextWeakReference;

    public void setContext(Activity activity) {
        contextWeakReference=new WeakReference<Activity>(activity);
    }

    /**
     * Returns null if setContext was never called or the activity has been garbage collected.
     */
    private static Activity getContext() {
        if (contextWeakReference!=null)
            return contextWeakReference.get();
        else
            return null;
    }

    /**
     * The getInstance call only makes sure an instance exists; the returned client is still null
     * until getConnentBack has run.
     */
    public static GoogleApiClient getmGoogleApiClient() {
        getInstance();
        return mGoogleApiClient;
    }


    /**
     * Builds the client without connecting it, and replaces any earlier one. The builder takes
     * getContext(), so init must come first.
     */
    public static void getConnentBack(final ConnectBack connectBack) {
        mGoogleApiClient = new GoogleApiClient.Builder(PridelioGPlaySDK.getContext())
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        Log.i("123", "onConnected");
                        connectBack.onSuccess(bundle);
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        Log.i("123", "onConnectionSuspended");
                        getInstance();

                        // A suspended connection is reconnected at once, with no back-off.
                        mGoogleApiClient.connect();
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.i("demo", "链接失败了");
                        // While a resolution is pending, a failure returns early and
                        // connectBack.onFailed is not called.
                        if (mResolvingConnectionFailure) {
                            Log.i("demo", "链接失败了  -  mResolvingConnectionFailure");
                            return;
                        }

                        // if the sign-in button was clicked or if auto sign-in is enabled,
                        // launch the sign-in flow
                        if (mSignInClicked || mAutoStartSignInFlow) {
                            // All three flags change before the resolution starts, so one click or
                            // the single automatic attempt launches at most one sign-in flow.
                            mAutoStartSignInFlow = false;
                            mSignInClicked = false;
                            mResolvingConnectionFailure = true;
                            Log.i("demo", "链接失败了 - mAutoStartSignInFlow");
                            // Attempt to resolve the connection failure using BaseGameUtils.
                            // The R.string.signin_other_error value should reference a generic
                            // error string in your strings.xml file, such as "There was
                            // an issue with sign-in, please try again later."
                            if (!BaseGameUtils.resolveConnectionFailure(PridelioGPlaySDK.getContext(),
                                    mGoogleApiClient, connectionResult,
                                    RC_SIGN_IN, R.string.signin_other_error)) {
                                // The resolution could not start, so the flag is cleared and a
                                // later failure may try again.
                                mResolvingConnectionFailure = false;
                                Log.i("demo", "链接失败了 - Failure");
                            }
                        }
                        // Runs even after a resolution flow was launched, so the caller hears of
                        // the failure while sign-in is still on screen.
                        connectBack.onFailed(connectionResult);
                    }
                })

                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();

    }


    // 判断用户是否登录
    public static boolean getIsGpLoginSuccess() {
        // Reflects only the legacy client's connection; PridelioGoogleSignIn keeps its own
        // separate success flag.
        if (mGoogleApiClient == null) {
            return false;
        }
        return mGoogleApiClient.isConnected();
    }

    private static Activity _mActivity;
    /**
     * Replaces any existing instance. Stores the activity weakly for getContext and strongly in
     * _mActivity, which onConnected may later overwrite.
     */
    public static void init(Activity context) {
        instance = new PridelioGPlaySDK();
        instance.setContext(context);
        _mActivity = context;
    }

    /**
     * All state is in static fields, so the instance mainly serves as a marker that init or
     * getInstance ran.
     */
    public static PridelioGPlaySDK getInstance() {
        if (instance == null) {
            synchronized (PridelioGPlaySDK.class) {
                if (instance == null) {
                    instance = new PridelioGPlaySDK();
                }
            }
        }
        return instance;
    }

    public static void onStart() {
        // Does nothing until getConnentBack has built the client.
        if (mGoogleApiClient == null) {
            return;
        }
        getInstance();
        mGoogleApiClient.connect();
    }

    public static void onStop() {
        // Disconnects only a connected client.
        if (!getIsGpLoginSuccess()) {
            return;
        }
        getInstance();
        mGoogleApiClient.disconnect();
    }


    /**
     * 活动回调
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     * @param activityResult
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent, ActivityResultBack activityResult) {
        // Status codes passed to the callback: 101 when achievements close, 102 when the
        // leaderboard closes, and 100 when sign-in returns.
        if (requestCode == REQUEST_ACHIEVEMENTS) {
            // 结束成就UI

            activityResult.onActivityResultStatus(101);
        } else if (requestCode == REQUEST_LEADERBOARD) {
            // 结束排行榜UI

            activityResult.onActivityResultStatus(102);

        } else if (requestCode == RC_SIGN_IN) {
            // 登录结束返回回调
            activityResult.onActivityResultStatus(100);
            // Both flags are cleared, so a later connection failure can start a fresh resolution.
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                // After a successful sign-in the reconnect should succeed, which reaches
                // onConnected and then connectBack.onSuccess.
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in
                // failed. The R.string.signin_failure should reference an error
                // string in your strings.xml file that tells the user they
                // could not be signed in, such as "Unable to sign in."
                BaseGameUtils.showActivityResultError(PridelioGPlaySDK.getContext(),
                        requestCode, resultCode, R.string.signin_failure);
            }
        }
    }

    // 登录
    public static void signInClicked() {
        // start the sign-in flow
        getInstance();
        // Marks an explicit sign-in, so onConnectionFailed launches the flow even after the
        // automatic attempt is used up.
        mSignInClicked = true;
        getInstance();
        mGoogleApiClient.connect();
    }

    // 登出
    public static void signOutClicked() {
        if (!getIsGpLoginSuccess()) {
            return;
        }
        getInstance();
        mSignInClicked = false;
        getInstance();
        // Reached only when connected, because of the guard above.
        Games.signOut(mGoogleApiClient);

    }

    // 解锁成就
    public static void unlockAchievement(String achievementId, UnlockAchBack unlockAchBack) {
        if (mGoogleApiClient == null) {
            return;
        }
        // Reports 0 once the unlock is issued on a connected client and 4 when it is not
        // connected. With a null client it returns without calling back. The unlock's own result
        // is not awaited.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, achievementId);
            unlockAchBack.onConnectStatus(0);
        } else {
            unlockAchBack.onConnectStatus(4);
        }


    }

    // 增加成就进度
    public static void incrementAchievements(String achievementId) {
        // Raises progress by one step per call, and does nothing silently when not connected.
        if (!getIsGpLoginSuccess()) {
            return;
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // incremental achievement
            Games.Achievements.increment(mGoogleApiClient,achievementId, 1);

        }
    }

    // 显示成就
    public static void showAchievement() {
        if (mGoogleApiClient == null) {
            return;
        }
        // When not connected it starts a connect instead of showing the UI, so the caller must
        // call again once connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {

            getInstance();
            // Needs the activity from init to still be alive, since getContext() is dereferenced
            // directly.
            getContext().startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
        } else {
            getInstance();
            mGoogleApiClient.connect();
        }
    }

    // 刷新排行榜发送分数
    public static void refreshLeaderboardScore(String leaderboardId, Long score) {
        // Needs both PridelioGoogleSignIn's flag and a client stored by onConnected. It builds a
        // fresh client from the last signed-in account rather than reusing the stored one. The
        // score is submitted without waiting for a result.
        if (PridelioGoogleSignIn.getIsSignInSuccessful() && mLeaderboardsClient != null) {
            LeaderboardsClient leaderboardsClient =
                    Games.getLeaderboardsClient(_mActivity,
                            GoogleSignIn.getLastSignedInAccount(_mActivity));
            leaderboardsClient.submitScore(leaderboardId, score);
        }
    }

    // 显示排行榜
    public static void showLeaderboard(String leaderboardId) {
        if (PridelioGoogleSignIn.getIsSignInSuccessful() && mLeaderboardsClient != null) {
            LeaderboardsClient leaderboardsClient =
                    Games.getLeaderboardsClient(_mActivity,
                            GoogleSignIn.getLastSignedInAccount(_mActivity));
            // The intent arrives asynchronously and the activity starts only on success; closing
            // it comes back through onActivityResult as status 102.
            leaderboardsClient.getLeaderboardIntent(leaderboardId)
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            _mActivity.startActivityForResult(intent, REQUEST_LEADERBOARD);

                        }
                    });
        }
    }


    /**
     * Non-null only after onConnected saw an account with the games-lite scope; the leaderboard
     * methods use it as a gate.
     */
    private static LeaderboardsClient mLeaderboardsClient;
    private static PlayersClient mPlayersClient;

    /**
     * Called from PridelioGoogleSignIn.signInSilently. An account without the games-lite scope
     * clears the client, so the leaderboard calls become no-ops; _mActivity changes only on the
     * granted branch.
     */
    public static void onConnected(Activity activity, GoogleSignInAccount googleSignInAccount) {

        if (GoogleSignIn.hasPermissions(
                googleSignInAccount,
                Games.SCOPE_GAMES_LITE)) {
            // Continue with sign-in flow
            _mActivity = activity;
            mLeaderboardsClient = Games.getLeaderboardsClient(activity, googleSignInAccount);
        } else {
            mLeaderboardsClient = null;
        }
    }


}
