/*
 * Runs the library's two sign-in paths and its Play Games screens on a Robolectric activity,
 * acting as the player by reading each screen the code starts for a result and sending a chosen
 * result back through the matching onActivityResult. Every callback string and every status code
 * lands in the shared events list, so each assertion checks both what happened and in what order.
 * Work the code posts to the main looper runs only when a test calls idle, so idle sits between a
 * request and the screen it should open.
 */
package com.pridelio.rinzzgplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.pridelio.libgooglepay.R;
import com.pridelio.rinzzgplib.callback.ConnectBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PridelioGPlayTest {
    /**
     * Built fresh for each test in setUp; every screen the library starts is read back from this
     * activity's shadow.
     */
    private Activity activity;
    /**
     * Holds callback strings and the integer status codes passed to result listeners. JUnit 4
     * makes a new test instance per test, so each test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it is running before the
        // library starts screens from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper; anything the tested code posts there
        // waits until this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails the test unless the next activity started for a result has the given action. If
     * nothing was started, the next line throws a NullPointerException instead of giving an
     * assertion message.
     */
    private ShadowActivity.IntentForResult nextScreen(String action) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, screen.intent.getAction());
        return screen;
    }

    @Test
    public void googleSignInThenSilentSignInOpensLeaderboards() {
        // The callback only records the sign-in. It can fire only once the chosen account comes
        // back through onActivityResult.
        PridelioGoogleSignIn.signIn(activity, "SERVER_CLIENT_ID", () -> events.add("signed in"));
        ShadowActivity.IntentForResult screen = nextScreen(GoogleSignIn.ACTION_SIGN_IN);
        PridelioGoogleSignIn.onActivityResult(screen.requestCode, Activity.RESULT_OK,
                GoogleSignIn.accountPicked(activity, screen.intent, "archer@example.com"));
        // A single entry shows the callback ran once for one successful result.
        assertEquals(Arrays.asList("signed in"), events);
        assertTrue(PridelioGoogleSignIn.getIsSignInSuccessful());

        // The silent sign-in must not start a screen of its own: if it did, nextScreen would find
        // that screen first and fail on the action.
        PridelioGoogleSignIn.signInSilently(activity);
        PridelioGPlaySDK.refreshLeaderboardScore("lb_distance", 120L);
        PridelioGPlaySDK.showLeaderboard("lb_distance");
        idle();
        screen = nextScreen(Games.ACTION_SHOW_LEADERBOARD);
        // The score sent just before must travel in the leaderboard intent. The default of 0 makes
        // a missing extra fail the check.
        assertEquals(120L, screen.intent.getLongExtra(Games.EXTRA_SCORE, 0));
        // Closing the leaderboard must report status 102. It sits at index 1, after "signed in" at
        // index 0.
        PridelioGPlaySDK.onActivityResult(screen.requestCode, Activity.RESULT_OK, null, events::add);
        assertEquals(102, events.get(1));

        // a sign-in that fails turns it false again
        PridelioGoogleSignIn.signIn(activity, "SERVER_CLIENT_ID", () -> events.add("signed in"));
        screen = nextScreen(GoogleSignIn.ACTION_SIGN_IN);
        // A cancelled result with an empty intent must leave the flag false and must not call the
        // sign-in callback. Events stays at two entries: "signed in" and 102.
        PridelioGoogleSignIn.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, new Intent());
        assertFalse(PridelioGoogleSignIn.getIsSignInSuccessful());
        assertEquals(2, events.size());
    }

    @Test
    public void playGamesConnectsAfterSignInAndKeepsAchievements() {
        PridelioGPlaySDK.init(activity);
        // The anonymous listener turns each connection outcome into a string, so a failure shows
        // its error code, for example "failed 4".
        PridelioGPlaySDK.getConnentBack(new ConnectBack() {
            public void onSuccess(android.os.Bundle bundle) { events.add("connected"); }
            public void onFailed(ConnectionResult result) { events.add("failed " + result.getErrorCode()); }
        });
        // the player leaves the sign-in screen: status 100 and the sign-in failure shown
        PridelioGPlaySDK.signInClicked();
        // The sign-in screen is looked for only after idle, so a start posted to the main looper
        // has run.
        idle();
        ShadowActivity.IntentForResult screen = nextScreen(GoogleSignIn.ACTION_SIGN_IN);
        // A cancelled result with null data must give, in this order, the connection failure with
        // error code 4 and then status 100.
        PridelioGPlaySDK.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null, events::add);
        assertEquals(Arrays.asList("failed 4", 100), events);
        assertEquals(activity.getString(R.string.signin_failure),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(PridelioGPlaySDK.getIsGpLoginSuccess());

        // Cleared so the next check sees only the retry's events.
        events.clear();
        PridelioGPlaySDK.signInClicked();
        idle();
        screen = nextScreen(GoogleSignIn.ACTION_SIGN_IN);
        PridelioGPlaySDK.onActivityResult(screen.requestCode, Activity.RESULT_OK,
                GoogleSignIn.accountPicked(activity, screen.intent, "archer@example.com"), events::add);
        idle();
        // Since the list was cleared, all three entries come from the retry. The test requires the
        // failure and status 100 to be reported again before "connected", which it checks only
        // after idle.
        assertEquals(Arrays.asList("failed 4", 100, "connected"), events);
        assertTrue(PridelioGPlaySDK.getIsGpLoginSuccess());

        events.clear();
        // The 0 later found in events can only come from this call, because none of the next calls
        // before the result takes a listener.
        PridelioGPlaySDK.unlockAchievement("ach_first_hit", events::add);
        PridelioGPlaySDK.incrementAchievements("ach_hundred_arrows");
        // Two increments of the same achievement must add up to 2 steps in the achievements
        // screen's bundle.
        PridelioGPlaySDK.incrementAchievements("ach_hundred_arrows");
        PridelioGPlaySDK.showAchievement();
        screen = nextScreen(Games.ACTION_SHOW_ACHIEVEMENTS);
        assertEquals(Arrays.asList("ach_first_hit"), screen.intent.getStringArrayListExtra(Games.EXTRA_UNLOCKED));
        assertEquals(2, screen.intent.getBundleExtra(Games.EXTRA_STEPS).getInt("ach_hundred_arrows"));
        // Closing the achievements screen must add status 101 after the 0 from unlocking.
        PridelioGPlaySDK.onActivityResult(screen.requestCode, Activity.RESULT_OK, null, events::add);
        assertEquals(Arrays.asList(0, 101), events);

        // the activity stops and starts again: the client connects again
        PridelioGPlaySDK.onStop();
        assertFalse(PridelioGPlaySDK.getIsGpLoginSuccess());
        // The flag is checked only after idle, so a reconnection posted to the main looper has had
        // its turn.
        PridelioGPlaySDK.onStart();
        idle();
        assertTrue(PridelioGPlaySDK.getIsGpLoginSuccess());

        PridelioGPlaySDK.signOutClicked();
        assertFalse(PridelioGPlaySDK.getIsGpLoginSuccess());
        // Signing out must clear both the library's flag and the account that GoogleSignIn keeps
        // as last signed in.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }
}
