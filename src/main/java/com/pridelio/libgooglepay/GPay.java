/*
 * Wraps Google Play billing for one Activity, using IabHelper for the purchase flow and a
 * BillingClient for acknowledging and listing purchases, plus an AndroidPublisher request for
 * subscription expiry. The constructor starts IabHelper setup, and only after it succeeds does it
 * set mIsSetupOK and connect the BillingClient. makePayment records the product id and type, then
 * chains the inventory, purchase and consume listeners, and each finished payment ends in
 * purchaseSuccess, purchaseFailed or onRestore on the PurchaseCallBack. mIsPaying is shared by
 * these paths and allows one payment at a time. The hosting Activity must forward onActivityResult
 * and call onDestroy.
 */
package com.pridelio.libgooglepay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.pridelio.rinzzgplib.PridelioGoogleSignIn;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class GPay
{
    /**
     * Log tag used by every log call in the class.
     */
    static final String TAG = "GoogleBilling";

    /**
     * Set only when IabHelper setup succeeds; until then isEnable rejects every payment.
     */
    boolean mIsSetupOK = false;
    /**
     * Set by makePayment and cleared by purchaseSuccess, purchaseFailed, onDestroy or the restore
     * branch; while true, isEnable rejects a second payment.
     */
    boolean mIsPaying = false;
    /**
     * Written by makePayment and read later by the listeners, so it describes the payment in
     * flight; isEnable stops another call from overwriting it mid-flow.
     */
    boolean mIsInapp = true;
    /**
     * Current product id; it is also sent as the developer payload that verifyDeveloperPayload
     * checks later.
     */
    String mProductid = "";

    /**
     * Built in initBillingClient after IAB setup succeeds; queryPurchases returns early while it
     * is still null.
     */
    private BillingClient _mBillingClient = null;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // The helper object
    IabHelper mHelper;
    /**
     * Used to launch the purchase flows and as the context of alert dialogs.
     */
    Activity mActivity;
    /**
     * Receives every outcome of the payment and query paths.
     */
    PurchaseCallBack mCallback = null;

    // Callback for when the inventory query is finished
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // First step after makePayment: from the inventory and mIsInapp it decides whether to
        // consume an owned item, restore, or launch a purchase flow.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (result.isFailure() || mHelper == null)
            {
                // A failed query, or a helper nulled by onDestroy while the query ran, ends the
                // payment as a failure.
                String err = "Failed to query inventory: " + result;
                setWaitScreen(false);
                purchaseFailed(err);
                return;
            }

            Log.d(TAG, "Query inventory was successful." + mProductid);

            // True when the inventory already holds a purchase of the requested product.
            boolean hasSuperVip = inventory.hasPurchase(mProductid);

            // Does the user already own the requested product?
            if (mIsInapp) {
                // An owned consumable is consumed, and mConsumeFinishedListener then reports it
                // through purchaseSuccess instead of starting a new purchase.
                if (hasSuperVip ) {
                    Log.d(TAG, "We have inventory. Consuming it.");
                    mHelper.consumeAsync(inventory.getPurchase(mProductid), mConsumeFinishedListener);
                }else {
                    mHelper.launchPurchaseFlow(mActivity, mProductid, RC_REQUEST,
                            mPurchaseFinishedListener, mProductid);
                }
            }
            else
            {

                if( hasSuperVip) {
                    // This path calls neither purchaseSuccess nor purchaseFailed, so mIsPaying has
                    // to be cleared here.
                    mIsPaying = false;
                    mCallback.onRestore();
                    return;
                }
                // Only the exact id "iap_subscribe_supervip" uses the subscription flow; any other
                // non-inapp id is bought through the ordinary purchase flow, with mProductid as
                // payload.
                if(!mProductid.equals("iap_subscribe_supervip")) {
                    Log.d(TAG, "Purchase is inapp. Starting gas consumption.");
                    mHelper.launchPurchaseFlow(mActivity, mProductid, RC_REQUEST,
                            mPurchaseFinishedListener, mProductid);
                }else {
                    mHelper.launchSubscriptionPurchaseFlow(mActivity, mProductid, RC_REQUEST,
                            mPurchaseFinishedListener, mProductid);
                }

            }

            // setWaitScreen has an empty body, so this and its other calls have no effect.
            setWaitScreen(false);
        }
    };

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        // Second step: receives the outcome of the launched purchase flow, verifies the payload,
        // then consumes or reports.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure() || mHelper == null)
            {
                String err = "Error purchasing: " + result;
                setWaitScreen(false);
                purchaseFailed(err);
                return;
            }

            // The payload must end with mProductid; for example, a purchase of "coins_100" made
            // with payload "coins_100" passes.
            if (!verifyDeveloperPayload(purchase))
            {
                setWaitScreen(false);
                purchaseFailed("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // Branches on the item type of the purchase, not on mIsInapp. Tracing makePayment("x",
            // false): nothing owned, "x" is not the subscription id, so an "inapp" item is bought,
            // and with mIsInapp false it is reported without consuming. A later makePayment("x",
            // false) finds it owned and calls onRestore.
            if (purchase.getItemType().equals("inapp"))
            {
                // consumable purchases are consumed before being reported
                Log.d(TAG, "Purchase is inapp. Starting gas consumption.");
                if (mIsInapp)
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                else
                {
                    String data = purchase.getOriginalJson();
                    String sig = purchase.getSignature();
                    purchaseSuccess(data, sig);
                }
            }
            else if (purchase.getItemType().equals("subs"))
            {
                // Subscriptions are never consumed; they are reported as soon as they are bought.
                setWaitScreen(false);
                String data = purchase.getOriginalJson();
                String sig = purchase.getSignature();
                purchaseSuccess(data, sig);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        // Last step for consumables: reports the consumed purchase's JSON and signature.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // A failed consume, or a helper disposed by onDestroy, goes to the failure branch and
            // returns before the closing log.
            if (mHelper != null && !result.isFailure())
            {
                if (result.isSuccess())
                {
                    purchaseSuccess(purchase.getOriginalJson(), purchase.getSignature());
                    Log.d(TAG, "Consumption successful. Provisioning.");
                }
            }
            else
            {
                String err = "Error while consuming: " + result;
                setWaitScreen(false);
                purchaseFailed(err);
                return;
            }

            setWaitScreen(false);
            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * The public key is handed to IabHelper to verify signatures. Setup runs asynchronously, so
     * payments made before it finishes are rejected by isEnable.
     */
    public GPay(Activity activity, String base64EncodedPublicKey,  PurchaseCallBack callback)
    {
        mActivity = activity;
        mCallback = callback;
        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        Log.d(TAG, "初始化mHelper：." + mHelper);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                Log.d(TAG, "Setup finished.");

                // On a failed setup a dialog is shown and mIsSetupOK stays false, so every later
                // makePayment fails.
                if (!result.isSuccess())
                {
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is set up; now connect the BillingClient as well.
                mIsSetupOK = true;
                // The BillingClient is connected only after IAB setup succeeds, which means
                // onBillingSetupFinished can only follow it.
                initBillingClient(mActivity);
                Log.d(TAG, "Setup successful. Querying inventory.");
            }
        });
    }

    /**
     * A payment may start only after setup has succeeded and while no other payment is in flight.
     */
    boolean isEnable()
    {
        if (!mIsSetupOK) {
            Log.d(TAG, "!mIsSetupOK");
            return false;
        }
        if (mIsPaying) {
            Log.d(TAG, "mIsPaying");
            return false;
        }
        return true;
    }
    // Starts a purchase of the given product
    public void makePayment(String id, boolean isInapp)
    {
        // A rejected payment both notifies the callback and shows a dialog.
        if ( !isEnable() ) {
            purchaseFailed("Setup is not correct");
            complain("Setup is not correct");
            return;
        }
        Log.d(TAG, "---makePayment"+id);
        Log.d(TAG, "---isInapp"+isInapp);
        // Set before the asynchronous query so that a second call made before the listeners finish
        // is rejected.
        mIsPaying = true;
        mIsInapp = isInapp;
        mProductid = id;

        // Query the inventory first; the purchase flow is launched from mGotInventoryListener.
        mHelper.queryInventoryAsync(mGotInventoryListener);

    }

    /**
     * Clears mIsPaying before notifying, so the callback may start another payment straight away.
     */
    public void purchaseFailed(String info)
    {
        mIsPaying = false;
        mCallback.onPurchaseFailed(info);
    }

    /**
     * Clears mIsPaying before notifying, so the callback may start another payment straight away.
     */
    public void purchaseSuccess(String data, String sig)
    {

        mIsPaying = false;
        mCallback.onPurchaseSuccess(data, sig);
    }

    /**
     * Must be called from the hosting Activity's onActivityResult; the result goes to
     * IabHelper.handleActivityResult, which returns whether it handled the request.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // After onDestroy the helper is null, so a late result is reported as a failure.
        if (mHelper == null)
        {
            purchaseFailed("unkonw");
            return;
        }

        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data))
        {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    void setWaitScreen(boolean set)
    {
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p)
    {
        // Read back from the purchase so it can be compared with the product id sent at launch.
        String payload = p.getDeveloperPayload();

        // The product id is sent as the developer payload when the purchase flow is launched.
        return payload.endsWith(mProductid);
    }

   /**
    * Nulling mHelper is what the listeners check to stop a flow that is still running after
    * disposal.
    */
   public void onDestroy()
    {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null)
        {
            mHelper.dispose();
            mHelper = null;
        }

        mIsPaying=false;
    }

    /**
     * Logs the message as an error and also shows it to the user in a dialog.
     */
    void complain(String message)
    {
        Log.e(TAG, "****  Error: " + message);
        alert(message);
    }

    void alert(String message)
    {
        // Builds a dialog on mActivity with a single OK button that only closes it.
        AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * onPurchaseFailed, onPurchaseSuccess and onRestore come from the IabHelper flow;
     * onPurchasesResult comes from BillingClient updates and queryPurchases;
     * onBillingSetupFinished fires when the BillingClient connects; onExpiryTimeMillis comes from
     * getSubsExpiryTimeMillis.
     */
    public interface PurchaseCallBack
    {
         void onPurchaseFailed(String msg);
         void onPurchaseSuccess(String data, String sig);
         void onRestore();
         void onPurchasesResult(String productId,String pkgName,String purToken);
         void onBillingSetupFinished();
         void onExpiryTimeMillis(long timestamp);
     }

    /**
     * Creates the BillingClient with pending purchases enabled and a listener that acknowledges
     * new purchases and reports a subscription token.
     */
    private void initBillingClient(Activity activity) {
        // 声明购买成功后的回调接口
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult,
                                           @Nullable List<com.android.billingclient.api.Purchase> purchases) {
                Log.e(TAG, "purchases:"+purchases);
                // A null list carries no purchases, so nothing is acknowledged or reported.
                if (purchases == null) return;
                String packageName = "";
                String purchaseToken = "";
                for (int i = 0;i<purchases.size();i++) {
                    com.android.billingclient.api.Purchase purchase = purchases.get(i);
                    // Each purchased but unacknowledged purchase is acknowledged; the result is
                    // only logged.
                    if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
                            && !purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        _mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.e(TAG, "billingResult:"+billingResult);
                            }
                        });
                    }
                    // Each match overwrites the previous values, so if two subscription purchases
                    // arrive the token of the later one in the list is reported.
                    if (purchase.getSku().equals("iap_subscribe_supervip")) {
                        // And receive a purchase Token
                         packageName = purchase.getPackageName();
                         purchaseToken = purchase.getPurchaseToken();
                    }
                }
                // The callback fires only when a subscription purchase supplied both a package
                // name and a token.
                if ( !packageName.equals("") && !purchaseToken.equals("")) {
                    mCallback.onPurchasesResult("iap_subscribe_supervip",packageName, purchaseToken);
                }

            }
        };

        // 建立连接到Google Play客户端
        _mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases()
                .setListener(purchasesUpdatedListener)
                .build();
        // onBillingSetupFinished is forwarded only for an OK response; other codes are ignored,
        // and a disconnect is only logged.
        _mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.e(TAG, "The BillingClient is ready. You can query purchases here");
                    mCallback.onBillingSetupFinished();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "Google Play by calling the startConnection() method.");
            }

        });
    }


    /**
     * Lists purchases of one type from the BillingClient, acknowledges unacknowledged ones, and
     * reports the token of productId. Returns silently if the BillingClient has not been built
     * yet.
     */
    public void queryPurchases(String productId, boolean isSub) {
        String productType = BillingClient.SkuType.INAPP;
       if ( isSub)
            productType = BillingClient.SkuType.SUBS;
        if ( _mBillingClient == null)
            return;
         // This library call returns its result directly instead of through a listener.
         com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = _mBillingClient.queryPurchases(productType);
         Log.e(TAG, "purchasesResult:"+purchasesResult);
        if ( purchasesResult == null) return;
        List<com.android.billingclient.api.Purchase> purList = purchasesResult.getPurchasesList();
        if (purList == null)  return;
        try {
            String packageName = "";
            String purchaseToken = "";
            for (int i = 0; i < purList.size(); i++) {
                com.android.billingclient.api.Purchase purchase = purList.get(i);
                if (purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
                        && !purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    _mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            Log.e(TAG, "billingResult:" + billingResult);
                        }
                    });
                }
                // As in the update listener, the last purchase matching productId supplies the
                // reported package name and token.
                if (purchase.getSku().equals(productId)) {
                    // And receive a purchase Token
                    packageName = purchase.getPackageName();
                    purchaseToken = purchase.getPurchaseToken();
                }
            }
            if (!packageName.equals("") && !purchaseToken.equals("")) {
                mCallback.onPurchasesResult(productId, packageName, purchaseToken);
            }
        } catch (Exception e) {
            // A failure while acknowledging or matching is only printed, and no callback is made.
            e.printStackTrace();
        }
    }

    /**
     * Asks the Google Play Developer API for a subscription's expiry time, using the publisher
     * service from PridelioGoogleSignIn.
     */
    public void getSubsExpiryTimeMillis(String subscriptionId,String packageName, String purchaseToken) {


        AndroidPublisher service = PridelioGoogleSignIn.getPublisher();
        try {
        AndroidPublisher.Purchases.Subscriptions
                .Get request = service.purchases()
                .subscriptions()
                .get(packageName, subscriptionId, purchaseToken);

            // execute() blocks the calling thread until the response arrives or an exception is
            // thrown.
            SubscriptionPurchase response = request.execute();
            boolean autoRenewing = response.getAutoRenewing();
            long time =  response.getExpiryTimeMillis();
            // Expiry time in milliseconds since the epoch, as returned by the Developer API.
            mCallback.onExpiryTimeMillis(time);

        } catch (Exception e) {
            // Any failure, including a network error, is only printed, so onExpiryTimeMillis is
            // never called for it.
            e.printStackTrace();

        }
    }

    /**
     * Requests details for a single SKU; the response is only logged and is not passed to the
     * callback.
     */
    public void querySkuDetailsAsync(String productId, boolean isInapp) {
        List<String> skuList = new ArrayList<> ();
        skuList.add(productId);
        String productType = BillingClient.SkuType.INAPP;
        // The flag here means in-app, so false selects SUBS, whereas queryPurchases takes a
        // subscription flag with the opposite sense.
        if ( !isInapp)
            productType = BillingClient.SkuType.SUBS;
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(productType);
        _mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        Log.e(TAG, "====billingResult:"+billingResult);
                        Log.e(TAG, "====skuDetailsList:"+skuDetailsList);
                    }
                });
    }


}
