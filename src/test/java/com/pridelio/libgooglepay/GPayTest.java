/*
 * Drives GPay on a Robolectric activity against the PlayStore class, whose setPaid switch decides
 * whether a purchase screen ends paid. Every PurchaseCallBack call is recorded as a tagged string
 * in events. Billing setup finishes only once the main looper is idled, so readyPay idles and
 * takes the setup event first. A purchase goes through an activity started for result, which
 * finishPurchaseScreen completes by feeding onActivityResult back. Tests remove events as they
 * check them, so each assertion sees only what followed the last step.
 */
package com.pridelio.libgooglepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.pridelio.rinzzgplib.PridelioGoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import playstore.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class GPayTest {
    /**
     * Subscription SKU used for the purchase, the purchase query and the expiry call.
     */
    private static final String SUPERVIP = "iap_subscribe_supervip";
    private Activity activity;
    /**
     * Events are removed as they are checked; an empty list at the end means no unexpected
     * callback came.
     */
    private final List<String> events = new ArrayList<>();
    private final GPay.PurchaseCallBack callback = new GPay.PurchaseCallBack() {
        public void onPurchaseFailed(String msg) { events.add("failed:" + msg); }
        public void onPurchaseSuccess(String data, String sig) { events.add("success:" + data); }
        public void onRestore() { events.add("restore"); }
        // Joined with colons so the test can split the parts back into id, package and token.
        public void onPurchasesResult(String id, String pkg, String token) { events.add("purchases:" + id + ":" + pkg + ":" + token); }
        public void onBillingSetupFinished() { events.add("setup"); }
        public void onExpiryTimeMillis(long timestamp) { events.add("expiry:" + timestamp); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resets the static paid switch so one test's paid purchases do not carry into another.
        PlayStore.setPaid(false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GPay readyPay() {
        GPay pay = new GPay(activity, "BASE64_PUBLIC_KEY", callback);
        idle();
        // Setup has to be the first event; removing it leaves the list empty for the test.
        assertEquals("setup", events.remove(0));
        return pay;
    }

    /** Plays the Play Store's purchase screen: it was started, and finishes with OK. */
    private void finishPurchaseScreen(GPay pay, String sku) {
        // Fails when no activity was started for result, which is how a missing purchase screen
        // would show up.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IabHelper.ACTION_PURCHASE, screen.intent.getAction());
        assertEquals(sku, screen.intent.getStringExtra("sku"));
        // Returns with the request code the screen was started with. The result Intent is empty,
        // so whether the purchase counts as paid comes from PlayStore.setPaid, not from it.
        pay.onActivityResult(screen.requestCode, Activity.RESULT_OK, new Intent());
        idle();
    }

    @Test
    public void purchaseEndsUnpaidAndPaymentsBeforeSetupOrWhilePayingFail() {
        GPay pay = new GPay(activity, "BASE64_PUBLIC_KEY", callback);
        // Called before any idle, so setup has not finished; the payment fails with an alert
        // dialog and a failure event.
        pay.makePayment("gem_10", true);
        assertEquals("failed:Setup is not correct", events.remove(0));
        assertEquals("Setup is not correct", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        idle();
        assertEquals("setup", events.remove(0));

        pay.makePayment("gem_10", true);
        // The second call, made while the first is pending, fails with the same setup message;
        // only the first reaches the purchase screen.
        pay.makePayment("gem_10", true);
        assertEquals("failed:Setup is not correct", events.remove(0));
        idle();
        finishPurchaseScreen(pay, "gem_10");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("failed:Error purchasing: IabResult: Payment not made."));
    }

    @Test
    public void paidConsumablesAreConsumedAndReported() {
        PlayStore.setPaid(true);
        GPay pay = readyPay();
        pay.makePayment("gem_10", true);
        idle();
        finishPurchaseScreen(pay, "gem_10");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.remove(0).matches("success:\\{.*\"productId\":\"gem_10\".*"));
        // Nothing is left owned, so the paid consumable was consumed after the success.
        assertTrue(PlayStore.owned(activity, PlayStore.INAPP).isEmpty());

        // one owned from an earlier purchase is consumed without the purchase screen
        PlayStore.buy(activity, PlayStore.INAPP, "gem_50", "gem_50");
        pay.makePayment("gem_50", true);
        idle();
        idle();
        // No purchase screen was started for an item already owned.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(events.get(0), events.get(0).matches("success:\\{.*\"productId\":\"gem_50\".*"));
        assertTrue(PlayStore.owned(activity, PlayStore.INAPP).isEmpty());
    }

    @Test
    public void billingClientQueriesPurchasesAndSkuDetails() {
        GPay pay = readyPay();
        pay.queryPurchases(SUPERVIP, true);
        pay.querySkuDetailsAsync("gem_10", true);
        pay.querySkuDetailsAsync("gem_unlisted", true);
        idle();
        // The queries report through the log, not the callback, so events stays empty.
        assertTrue(events.isEmpty());
        // Keeps only the skuDetailsList log lines; the unlisted SKU logs an empty list.
        List<String> details = ShadowLog.getLogsForTag(GPay.TAG).stream().map(l -> l.msg)
                .filter(msg -> msg.startsWith("====skuDetailsList:")).collect(Collectors.toList());
        assertEquals(List.of("====skuDetailsList:[SkuDetails: {\"productId\":\"gem_10\",\"type\":\"inapp\","
                + "\"price\":\"$0.99\",\"title\":\"10 Gems\"}]", "====skuDetailsList:[]"), details);

        PlayStore.setPaid(true);
        pay.makePayment(SUPERVIP, false);
        idle();
        finishPurchaseScreen(pay, SUPERVIP);
        assertTrue(events.remove(0).startsWith("success:"));
        pay.queryPurchases(SUPERVIP, true);
        // The purchases event splits into four parts on colons, so the token is at index 3.
        String[] found = events.remove(0).split(":");
        assertEquals("purchases", found[0]);
        assertEquals(SUPERVIP, found[1]);
        assertEquals(activity.getPackageName(), found[2]);
        // The bought subscription is acknowledged rather than consumed, and it stays owned.
        assertTrue(PlayStore.owned(activity, PlayStore.SUBS).get(0).contains("\"acknowledged\":true"));

        // the expiry needs the Google Play Developer API's service account file, not on this machine
        PridelioGoogleSignIn.signIn(activity, "SERVER_CLIENT_ID", () -> { });
        pay.getSubsExpiryTimeMillis(SUPERVIP, found[2], found[3]);
        // The publisher stays null after sign-in, and no expiry callback arrives.
        assertNull(PridelioGoogleSignIn.getPublisher());
        assertTrue(events.isEmpty());
    }
}
