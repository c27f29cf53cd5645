/*
 * Unlike the sample's real helper, nothing binds to a billing service or verifies signatures: the
 * public key is ignored and setup always reports success.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import playstore.PlayStore;

/**
 * Stand-in for the in-app billing helper (IabHelper of the TrivialDrive sample) over the Play
 * Store stand-in {@link PlayStore}. Setup, inventory queries and consumption answer on the main
 * thread; a purchase starts the Play Store's purchase screen for a result, which the app forwards
 * to {@link #handleActivityResult}. The payment is not made: the purchase ends unpaid unless a test
 * has set the store paid.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String VENDING_PACKAGE = "com.android.vending";

    private static final String TAG = "IabHelper";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean disposed;

    // the purchase flow waiting for its activity result
    private int purchaseRequestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;
    private String purchaseType;
    private String purchaseSku;
    private String purchasePayload;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        post(() -> {
            Inventory inventory = new Inventory();
            for (String type : new String[] {PlayStore.INAPP, PlayStore.SUBS}) {
                for (String json : PlayStore.owned(context, type)) {
                    inventory.addPurchase(new Purchase(type, json, PlayStore.signature(json)));
                }
            }
            listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    inventory);
        });
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        post(() -> {
            boolean consumed = PlayStore.consume(context, purchase.getToken());
            listener.onConsumeFinished(purchase, consumed
                    ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                    : new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launch(activity, PlayStore.INAPP, sku, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launch(activity, PlayStore.SUBS, sku, requestCode, listener, extraData);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        purchaseRequestCode = -1;
        // Any result but RESULT_OK counts as a user cancel here, whereas the real helper does so
        // only for RESULT_CANCELED and reports other codes as an unknown purchase response.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        String json = PlayStore.buy(context, purchaseType, purchaseSku, purchasePayload);
        if (json == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Payment not made."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(purchaseType, json, PlayStore.signature(json)));
        }
        return true;
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }

    /**
     * There is no check that setup finished or that another operation is running, where the real
     * helper throws IllegalStateException; a second launch simply replaces the pending one.
     */
    private void launch(Activity activity, String type, String sku, int requestCode,
                        OnIabPurchaseFinishedListener listener, String extraData) {
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        purchaseType = type;
        purchaseSku = sku;
        purchasePayload = extraData;
        if (debugLog) {
            Log.d(TAG, "Launching purchase flow for " + type + " " + sku);
        }
        activity.startActivityForResult(new Intent(ACTION_PURCHASE).setPackage(VENDING_PACKAGE)
                .putExtra("sku", sku).putExtra("type", type).putExtra("developerPayload", extraData), requestCode);
    }

    // answers after the caller returns, on the main thread, unless disposed in the meantime
    private void post(Runnable answer) {
        mainHandler.post(() -> {
            // After dispose the answer is silently dropped, whereas the real helper throws
            // IllegalStateException when used once disposed.
            if (!disposed) {
                answer.run();
            }
        });
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
