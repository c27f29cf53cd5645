/*
 * Runs the SDK at run time. It stores the device OAID when the device supports one, and it
 * activates the device, with the result going to the init callback held by IFManager. While an
 * account is signed in, it sends a repeating heartbeat on the main looper. It loads ads through a
 * waterfall of ad sources fetched from the server. Each ad call builds an AdLoader, which tries
 * the sources one at a time and passes events to an AdEvents subclass that maps them onto the
 * caller's callback. onResume goes to PayManager, permission results go to PermissionManager, and
 * onDestroy stops the heartbeat and closes the SDK dialogs.
 */
package hgsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cyvatix.opensdk.interfaces.ApiCallback;
import com.cyvatix.opensdk.interfaces.IFManager;
import com.cyvatix.sdk.ads.HgGDTNativeAd;
import com.cyvatix.sdk.ads.HgGDTRewardedVideoAd;
import com.cyvatix.sdk.ads.HgMintegralFullScreenVideoAd;
import com.cyvatix.sdk.ads.HgMintegralRewardedVideoAd;
import com.cyvatix.sdk.ads.HgSigmobFullScreenVideoAd;
import com.cyvatix.sdk.ads.HgSigmobRewardedVideoAd;
import com.cyvatix.sdk.ads.HgTTFullScreenVideoAd;
import com.cyvatix.sdk.ads.HgTTRewardedVideoAd;
import com.cyvatix.sdk.inner.account.DialogController;
import com.cyvatix.sdk.inner.callback.HgFullScreenVideoCallback;
import com.cyvatix.sdk.inner.callback.HgInterstitialAdCallback;
import com.cyvatix.sdk.inner.callback.HgNativeAdCallback;
import com.cyvatix.sdk.inner.callback.HgRewardedVideoCallback;
import com.cyvatix.sdk.inner.hgads.nativead.HgNativeAdView;
import com.cyvatix.sdk.inner.hgads.nativead.NativeAdInfo;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.inner.utils.DeviceUtils;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.SpUtils;
import com.cyvatix.sdk.mediation.MediationAd;
import com.cyvatix.sdk.mediation.MediationAdListener;
import com.cyvatix.sdk.mediation.MediationNativeAd;
import com.cyvatix.sdk.mediation.interfaces.Func;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oaid.OaidSdk;

/**
 * SDK 核心：OAID、初始化（激活设备、初始化回调、登录入口）、心跳、广告、生命周期和权限结果转发。
 */
public class BaseChannelSDK {
    /**
     * 心跳间隔
     */
    public static final long HEARTBEAT_INTERVAL = 5 * 60 * 1000L;

    /**
     * Both heartbeat fields are changed only inside the synchronized start and stop methods.
     * stopHeartbeat sets heartbeat to null, so a non-null value marks the loop created by the
     * latest startHeartbeat.
     */
    private Handler heartbeatHandler;
    private Runnable heartbeat;
    /**
     * 已加载、还没关闭的激励视频
     */
    private MediationAd rewardedAd;

    /**
     * Protected, so instances come only from subclasses or from code in this package.
     */
    protected BaseChannelSDK() {
    }

    /**
     * 在 Application.attachBaseContext 中调用；取到的 OAID 由 DeviceUtils.getOaid 读取
     */
    public void initOaidSDK(Context context, int version) {
        // The listener passes the OAID to DeviceUtils only when supported is true, so an
        // unsupported device leaves DeviceUtils untouched.
        OaidSdk.init(context, version, new OaidSdk.Listener() {
            @Override
            public void onResult(boolean supported, String oaid) {
                Logger.log("oaid supported = " + supported + " oaid = " + oaid);
                if (supported) {
                    DeviceUtils.setOaid(oaid);
                }
            }
        });
    }

    /**
     * 保存 appId 和 appKey，激活设备，结果交给 IFManager 的初始化回调；成功后打开登录入口
     */
    public void initial(final Activity activity, String appId, String appKey) {
        ApiClient.setApp(appId, appKey);
        // Calling initial again cancels any heartbeat left from an earlier session before the
        // account store is set up again.
        stopHeartbeat();
        AccountStore.getInstance().init(activity);
        final Context context = activity.getApplicationContext();
        // isFirst is written as true only when the key is missing, and it is set to false only
        // after activation succeeds. It therefore stays true across launches until one activation
        // has succeeded.
        if (!SpUtils.containsKey(context, "isFirst")) {
            SpUtils.put(context, "isFirst", true);
        }
        // Both branches post their work with runOnUiThread, so the init callback and the sign-in
        // entry run on the UI thread whatever thread activate reports on.
        NetworkManager.getInstance().activate(context, new Func<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                SpUtils.put(context, "isFirst", false);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is looked up when the result is delivered, not when initial
                        // is called. A null callback is skipped, but the sign-in entry still
                        // opens.
                        ApiCallback<Void> callback = IFManager.getInitCallback();
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        DialogController.getInstance().showSignInEntry(activity);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                Logger.error("initial failed: " + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only the callback is told; no sign-in entry is shown, and
                        // isFirst keeps the value set above.
                        ApiCallback<Void> callback = IFManager.getInitCallback();
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 登录后开始心跳，当前帐号存在时每隔 HEARTBEAT_INTERVAL 发一次；返回非 0 时显示提示窗口
     */
    public synchronized void startHeartbeat(final Activity activity) {
        // Cancels the earlier scheduled run before a new runnable and handler are created, so
        // repeated calls replace the loop rather than add a second one.
        stopHeartbeat();
        // Because this uses the main looper, every run, including the account check, happens on
        // the main thread whichever thread called startHeartbeat.
        heartbeatHandler = new Handler(Looper.getMainLooper());
        heartbeat = new Runnable() {
            @Override
            public void run() {
                // The loop ends itself once there is no current account, for example after
                // sign-out; nothing is sent for that tick.
                if (AccountStore.getInstance().getCurrentAccount() == null) {
                    stopHeartbeat();
                    return;
                }
                NetworkManager.getInstance().heartbeat(activity, new Func<Bundle>() {
                    @Override
                    public void onSuccess(final Bundle result) {
                        // Code 0 means there is nothing to show. Any other code shows an alert
                        // with the result's title and content, each defaulting to an empty string.
                        if (result.getInt("code") == 0) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, Object> params = new HashMap<>();
                                params.put("title", result.getString("title", ""));
                                params.put("content", result.getString("content", ""));
                                DialogController.getInstance().showAlertDialog(activity, params);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed request is only logged. The loop carries on because the next
                        // run is posted below, separately from this callback.
                        Logger.error("heartbeat failed: " + msg);
                    }
                });
                // The next run is posted as soon as the request starts, not when it answers. Ticks
                // therefore stay HEARTBEAT_INTERVAL apart (5 × 60 × 1000 = 300000 ms, five
                // minutes) even when a request is slow.
                heartbeatHandler.postDelayed(this, HEARTBEAT_INTERVAL);
            }
        };
        // post, not postDelayed, so the first heartbeat goes out on the next turn of the main loop
        // rather than after one interval.
        heartbeatHandler.post(heartbeat);
    }

    /**
     * Called from initial, startHeartbeat, onDestroy and from inside the heartbeat runnable
     * itself. Removing the callbacks only cancels the pending post; the handler is kept until the
     * next startHeartbeat replaces it.
     */
    public synchronized void stopHeartbeat() {
        if (heartbeatHandler != null && heartbeat != null) {
            heartbeatHandler.removeCallbacks(heartbeat);
        }
        heartbeat = null;
    }

    /**
     * True only while an ad from showRewardedVideoAd has loaded and has not yet closed or failed,
     * and that ad still reports itself loaded.
     */
    public boolean hasRewardedVideoAdLoaded() {
        return rewardedAd != null && rewardedAd.isAdLoaded();
    }

    /**
     * 请求广告位的广告源，加载成功的第一个激励视频立即展示
     */
    public void showRewardedVideoAd(Activity activity, String placementId, final HgRewardedVideoCallback callback) {
        // These overrides keep rewardedAd in step for hasRewardedVideoAdLoaded. Load fills the
        // field (AdEvents leaves onAdLoaded empty), and close and error clear it before the event
        // goes to the caller.
        new AdLoader(activity, placementId, AdLoader.REWARDED, new Bundle(), new VideoEvents(callback) {
            @Override
            public void onAdLoaded(MediationAd ad) {
                rewardedAd = ad;
            }

            @Override
            public void onAdClosed() {
                rewardedAd = null;
                super.onAdClosed();
            }

            @Override
            public void onError(String msg) {
                rewardedAd = null;
                super.onError(msg);
            }
        }).start();
    }

    /**
     * 插屏用全屏视频广告源
     */
    public void showInterstitialAd(Activity activity, String placementId, HgInterstitialAdCallback callback) {
        // Uses the same loader kind as showFullScreenVideoAd. VideoEvents sees an interstitial
        // callback here, so show errors reach it as onAdFailedToLoad with code 3.
        new AdLoader(activity, placementId, AdLoader.FULL_SCREEN, new Bundle(), new VideoEvents(callback)).start();
    }

    public void showFullScreenVideoAd(Activity activity, String placementId, HgFullScreenVideoCallback callback) {
        // A full-screen callback receives show errors through its own onError(3, msg) rather than
        // as a load failure.
        new AdLoader(activity, placementId, AdLoader.FULL_SCREEN, new Bundle(), new VideoEvents(callback)).start();
    }

    /**
     * 原生广告只加载，View 交给回调，由调用方放置；宽高为像素
     */
    public void showNativeAd(Activity activity, String adId, int widthPx, int heightPx, final HgNativeAdCallback callback) {
        // Width and height go into the base Bundle that AdLoader copies for every source. A source
        // field with the same key overwrites them, because source fields are written after the
        // copy.
        Bundle params = new Bundle();
        params.putInt("width", widthPx);
        params.putInt("height", heightPx);
        new AdLoader(activity, adId, AdLoader.NATIVE, params, new AdEvents() {
            @Override
            public void onAdLoaded(MediationAd ad) {
                // Only the view reaches the caller. Open, click and close events for native ads
                // stay as the empty AdEvents methods and are not passed on.
                callback.onAdLoaded(((MediationNativeAd) ad).getNativeAdView());
            }

            @Override
            public void onAdFailedToLoad(int code, String msg) {
                callback.onAdFailedToLoad(code, msg);
            }
        }).start();
    }

    /**
     * 广告事件，默认不处理
     */
    private static class AdEvents implements MediationAdListener {
        @Override
        public void onAdLoaded(MediationAd ad) {
        }

        @Override
        public void onAdFailedToLoad(int code, String msg) {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onRewarded() {
        }

        @Override
        public void onError(String msg) {
        }
    }

    /**
     * 视频广告的事件交给调用方的回调；插屏回调没有 onError，展示失败按加载失败回调，奖励只给激励视频回调
     */
    private static class VideoEvents extends AdEvents {
        /**
         * The rewarded and full-screen callbacks are passed in as this type, so they must extend
         * it. Methods whose behaviour differs check the real subtype with instanceof.
         */
        private final HgInterstitialAdCallback callback;

        VideoEvents(HgInterstitialAdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onAdFailedToLoad(int code, String msg) {
            callback.onAdFailedToLoad(code, msg);
        }

        @Override
        public void onAdOpened() {
            callback.onAdOpened();
        }

        @Override
        public void onAdClicked() {
            callback.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            callback.onAdClosed();
        }

        @Override
        public void onRewarded() {
            // Any other kind of callback is never told about rewards.
            if (callback instanceof HgRewardedVideoCallback) {
                ((HgRewardedVideoCallback) callback).onAdRewarded();
            }
        }

        @Override
        public void onError(String msg) {
            // Full-screen callbacks have their own onError. Every other callback gets the error as
            // a load failure, with the same code 3 that AdLoader uses when the source list fails.
            if (callback instanceof HgFullScreenVideoCallback) {
                ((HgFullScreenVideoCallback) callback).onError(3, msg);
            } else {
                callback.onAdFailedToLoad(3, msg);
            }
        }
    }

    /**
     * 一次广告请求：向服务器要广告位的广告源列表，按顺序用广告源平台（typeId）的适配器加载，
     * 直到一个加载成功；视频广告随即展示。上报列表的加载状态、展示、点击和看完，事件交给 events。
     * 广告源的其余字段（adUnitId 等）原样作为加载参数
     */
    private static class AdLoader implements MediationAdListener, NetworkManager.HgAdRequestCallback {
        /**
         * The kind chooses which adapters createAd builds and whether onAdLoaded shows the ad.
         */
        static final int REWARDED = 1;
        static final int FULL_SCREEN = 2;
        static final int NATIVE = 3;
        /**
         * typeId values that the server sends for each source. HG selects the SDK's own native ad
         * and is accepted only for native requests.
         */
        static final String TT = "1";
        static final String GDT = "2";
        static final String MINTEGRAL = "3";
        static final String SIGMOB = "4";
        static final String HG = "5";
        /**
         * Per-source states sent with reportList; a source that has neither state was never tried.
         */
        static final String STATE_LOADED = "1";
        static final String STATE_FAILED = "2";

        /**
         * Shared sink for every report call. Results are only logged, so a failed report does not
         * change the ad flow.
         */
        private static final NetworkManager.HgAdRequestCallback REPORT = new NetworkManager.HgAdRequestCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.log(result);
            }

            @Override
            public void onFailure(String error) {
                Logger.error(error);
            }
        };

        private final Activity activity;
        private final String adId;
        private final int kind;
        private final Bundle params;
        private final MediationAdListener events;
        /**
         * sources and sourceParams are parallel lists, filled together in onSuccess, and index
         * points into both. It starts at -1 so that the first loadNext moves to 0.
         */
        private final List<HgAdEntity> sources = new ArrayList<>();
        private final List<Bundle> sourceParams = new ArrayList<>();
        /**
         * Set from the response, falling back to adId when the response has no listId.
         */
        private String listId;
        private int index = -1;

        AdLoader(Activity activity, String adId, int kind, Bundle params, MediationAdListener events) {
            this.activity = activity;
            this.adId = adId;
            this.kind = kind;
            this.params = params;
            this.events = events;
        }

        void start() {
            // Each show method creates a new loader, so sources, index and listId belong to a
            // single request.
            NetworkManager.getInstance().requestAdSourceList(activity, adId, this);
        }

        @Override
        public void onSuccess(final String result) {
            // Parsing and the whole waterfall run on the UI thread, where the adapters are loaded
            // and shown.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject data = new JSONObject(result);
                        listId = data.optString("listId", adId);
                        JSONArray list = data.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            HgAdEntity source = new HgAdEntity();
                            source.setSourceId(item.optString("sourceId"));
                            source.setReqId(item.optString("reqId"));
                            source.setTypeId(item.optString("typeId"));
                            sources.add(source);
                            // Each source gets its own copy of the caller's params plus every
                            // field of its item as a string. For example, the item {sourceId: s1,
                            // typeId: 2, adUnitId: u} in a native request yields width, height,
                            // sourceId, typeId "2" and adUnitId.
                            Bundle loadParams = new Bundle(params);
                            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                loadParams.putString(key, item.optString(key));
                            }
                            sourceParams.add(loadParams);
                        }
                    } catch (JSONException e) {
                        // A parse error keeps the sources read up to that point. loadNext still
                        // runs, so a broken or empty list ends in a failure sent to the caller.
                        Logger.error("ad source list: " + e);
                    }
                    // Starts the waterfall. The code and message given here reach the caller only
                    // if no source ever starts loading; otherwise the last adapter's error is
                    // used.
                    loadNext(3, "没有可用的广告源");
                }
            });
        }

        @Override
        public void onFailure(final String error) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The source-list request failed. Nothing is reported, and the caller gets
                    // code 3 with the request's error text.
                    events.onAdFailedToLoad(3, error);
                }
            });
        }

        /**
         * 加载下一个有适配器的广告源；没有了就上报列表，回调最后的失败
         */
        private void loadNext(int code, String msg) {
            // The pre-increment moves past the source just tried. Sources with no adapter for this
            // kind are marked failed and skipped without any callback, for example typeId "2" in a
            // FULL_SCREEN request.
            while (++index < sources.size()) {
                MediationAd ad = createAd(sources.get(index).getTypeId());
                if (ad == null) {
                    sources.get(index).setState(STATE_FAILED);
                    continue;
                }
                // The listener is set before loadAd, so callbacks the adapter makes during loadAd
                // still reach this loader.
                ad.setListener(this);
                ad.loadAd(activity, sourceParams.get(index));
                // Only one source loads at a time; the next one is tried from onAdFailedToLoad.
                return;
            }
            // At the end of a failed waterfall, the list is reported once, with every tried source
            // marked as failed.
            reportList();
            events.onAdFailedToLoad(code, msg);
        }

        /**
         * Returns null for any typeId that has no adapter for this kind. Any kind other than
         * REWARDED or FULL_SCREEN is treated as native, which accepts only GDT and HG.
         */
        private MediationAd createAd(String typeId) {
            if (kind == REWARDED) {
                switch (typeId) {
                    case TT: return new HgTTRewardedVideoAd();
                    case GDT: return new HgGDTRewardedVideoAd();
                    case MINTEGRAL: return new HgMintegralRewardedVideoAd();
                    case SIGMOB: return new HgSigmobRewardedVideoAd();
                }
            } else if (kind == FULL_SCREEN) {
                switch (typeId) {
                    case TT: return new HgTTFullScreenVideoAd();
                    case MINTEGRAL: return new HgMintegralFullScreenVideoAd();
                    case SIGMOB: return new HgSigmobFullScreenVideoAd();
                }
            } else if (GDT.equals(typeId)) {
                return new HgGDTNativeAd();
            } else if (HG.equals(typeId)) {
                return new HgOwnNativeAd();
            }
            return null;
        }

        /**
         * The source at index, which is the one whose adapter is loading or showing.
         */
        private HgAdEntity current() {
            return sources.get(index);
        }

        /**
         * Sends the whole list with each source's state, not only the current source.
         */
        private void reportList() {
            NetworkManager.getInstance().reportAdList(activity, listId, sources, REPORT);
        }

        @Override
        public void onAdLoaded(MediationAd ad) {
            // 同一广告源再次回调加载成功（Sigmob 全屏视频预加载后再加载）不再上报、不再通知
            if (!STATE_LOADED.equals(current().getState())) {
                current().setState(STATE_LOADED);
                // After a success the report shows the earlier sources as failed, this one as
                // loaded, and any later ones with no state.
                reportList();
                events.onAdLoaded(ad);
            }
            // 视频广告在它自己报告已加载好时展示
            if (kind != NATIVE && ad.isAdLoaded()) {
                // Shows the ad with the same parameters the source was loaded with. Native
                // requests never call showAd here; the caller places the view.
                ad.showAd(activity, sourceParams.get(index));
            }
        }

        @Override
        public void onAdFailedToLoad(int code, String msg) {
            // 已加载的广告之后的失败（自有原生广告的视频都播放失败）不再换广告源
            if (STATE_LOADED.equals(current().getState())) {
                return;
            }
            current().setState(STATE_FAILED);
            // The adapter's code and message are passed on, so when the last source fails the
            // caller sees that source's error.
            loadNext(code, msg);
        }

        @Override
        public void onAdOpened() {
            // The show, click and watched reports all name current(), the source that loaded.
            NetworkManager.getInstance().reportAdShow(activity, current(), REPORT);
            events.onAdOpened();
        }

        @Override
        public void onAdClicked() {
            NetworkManager.getInstance().reportAdClick(activity, current(), REPORT);
            events.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            // Close is passed on without a report.
            events.onAdClosed();
        }

        @Override
        public void onRewarded() {
            // The source is reported as watched before the reward reaches the caller.
            NetworkManager.getInstance().reportAdWatched(activity, current(), REPORT);
            events.onRewarded();
        }

        @Override
        public void onError(String msg) {
            events.onError(msg);
        }
    }

    /**
     * SDK 自有原生视频广告源：参数 ads 里的广告列表交给 HgNativeAdView，视频地址检查过后交出这个 View
     */
    private static class HgOwnNativeAd extends MediationNativeAd {
        @Override
        public void loadAd(Activity activity, Bundle params) {
            super.loadAd(activity, params);
            List<NativeAdInfo> ads = new ArrayList<>();
            try {
                // The params hold every source field as a string, so ads is a JSON array encoded
                // in a string; a missing key parses as an empty array.
                JSONArray items = new JSONArray(params.getString("ads", "[]"));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    NativeAdInfo ad = new NativeAdInfo();
                    ad.setAdId(item.optString("adId"));
                    ad.setVideoId(item.optString("videoId"));
                    ad.setVideoType(item.optString("videoType"));
                    ad.setVideoUrl(item.optString("videoUrl"));
                    ad.setCoverUrl(item.optString("coverUrl"));
                    ad.setDownloadUrl(item.optString("downloadUrl"));
                    ads.add(ad);
                }
            } catch (JSONException e) {
                // A parse error keeps the ads read before it and still hands them to the view.
                Logger.error("hg native ads: " + e);
            }
            HgNativeAdView view = new HgNativeAdView(activity);
            view.setActivity(activity);
            // The view answers through this Func. Success stores the view and signals onAdLoaded
            // with this ad, and failure reaches the loader as a load failure, so the waterfall
            // moves on.
            view.setNativeAdCallback(new Func<View>() {
                @Override
                public void onSuccess(View result) {
                    setNativeAdView(result);
                    onAdLoaded(HgOwnNativeAd.this);
                }

                @Override
                public void onFailure(int code, String msg) {
                    onAdFailedToLoad(code, msg);
                }
            });
            // Loading starts only after the callback and activity are set, so no result arrives
            // before they are in place.
            view.loadAds(ads);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Logger.log("onCreate " + activity.getClass().getSimpleName());
    }

    public void onStart(Activity activity) {
        Logger.log("onStart " + activity.getClass().getSimpleName());
    }

    /**
     * 从支付应用或支付网页返回时查询支付结果
     */
    public void onResume(Activity activity) {
        PayManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        Logger.log("onPause " + activity.getClass().getSimpleName());
    }

    public void onStop(Activity activity) {
        Logger.log("onStop " + activity.getClass().getSimpleName());
    }

    /**
     * 停止心跳，关闭 SDK 的窗口
     */
    public void onDestroy(Activity activity) {
        // Stopping here keeps the heartbeat runnable, which holds the activity it was started
        // with, from running after the activity is destroyed.
        stopHeartbeat();
        DialogController controller = DialogController.getInstance();
        controller.dismissTypedDialog();
        controller.dismissAccountDialog();
        controller.dismissAlertDialog();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 在游戏界面上显示悬浮图标，点击打开侧边菜单
     */
    public void showFloatingIcon(Activity activity) {
        com.cyvatix.sdk.inner.ui.floatmenu.FloatMenuManager.getInstance().showIcon(activity);
    }

    public void hideFloatingIcon(Activity activity) {
        com.cyvatix.sdk.inner.ui.floatmenu.FloatMenuManager.getInstance().removeIcon();
    }
}
