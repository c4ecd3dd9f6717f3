/*
 * The app's ad mediation core. It reads the ad config (AdzConfigManager), starts the network SDKs
 * that the config's platforms need (the SDK table), and for each ad slot creates the adapter whose
 * ADPLAT_* id matches the slot's platform (the adapter table), trying the platforms in order. A
 * slot whose platforms all failed asks again after RETRY_DELAY. A bidding platform bids first
 * (a server-to-server bid goes to the bidding server, HostConstants.BID) and loads only when its
 * price reaches its configured price. A banner is shown as soon as it is
 * loaded; an interstitial or video when the app asks, one is loaded and the AdLimitConfig limit
 * of full-screen shows on the game screen (videos: reward, interstitials: other) is not reached;
 * then the slot loads the next one. The start-up items init it off the main thread; the slots live
 * on the main thread.
 */
package com.adv.core;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ads.adapters.AdPlatformAdapter;
import com.ads.adapters.BaseSdkAdapter;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.LauncherStats;
import com.common.common.UserApp;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import adzconfig.AdzSlotConfig;
import ads.limit.AdLimitConfig;
import app.ads.AdLog;
import app.ads.AdRevenueReporter;
import app.ads.PurchaseChecker;
import app.adz.config.AdzConfigManager;
import bid.BidRequest;
import bid.BidResult;
import config.AdConfigListener;
import config.AdPlatConfig;
import gson.config.bean.local.AdzConfig;
import sdk.callback.SdkCallbackDispatcher;

public class AdsManager {
    private static final String PKG = "com.ads.adapters.";
    private static final String[] SDK_ADAPTERS = {"AdsSdkInitAdapter", "FastAppSdkAdapter", "MintegralAdapter", "PlatformSdkAdapter"};
    /** Adapter classes by slot type: banner, interstitial, video. */
    private static final String[][] ADAPTERS = {
            {"VungleBannerAdapter", "VungleNativeBannerAdapter", "FyberBannerAdapter", "InmobiNativeBannerAdapter", "LineBannerAdapter",
                    "MaticooBannerAdapter", "MaticooNativeBanner", "MaticooS2SBannerAdapter", "MaticooS2SNativeBannerAdapter",
                    "MintegralBanner", "MintegralC2SBannerAdapter", "MolocoBanner"},
            {"VungleInterstitialAdapter", "MaticooInterstitial", "MaticooS2SInterstitialAdapter", "MintegralNewInterstitial", "MolocoInterstitialAdapter"},
            {"UnityRewardVideo", "UnityInterstitialVideo", "ApplovinInterstitialToVideoAdapter", "InmobiVideoAdapter", "MaticooS2SVideoAdapter", "MolocoVideoAdapter"}};
    static final int RETRY_DELAY = 30 * 1000;
    /** The bidding server's endpoint for a server-to-server bid request, under HostConstants.BID. */
    public static final String BID_PATH = "/s2s/bid";
    /** The revenue of a shown ad is the configured or reported eCPM: publisher defined. */
    private static final int PRECISION_PUBLISHER_DEFINED = 2;
    private static final AdsManager instance = new AdsManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, BaseSdkAdapter> sdkAdapters = new LinkedHashMap<>();
    private final List<Slot> slots = new ArrayList<>();
    private Application app;
    private volatile AdzConfig config;
    private Activity act;
    private RelativeLayout bannerContainer;
    private boolean coldLaunchDone, fullScreenShowing, exiting;
    private int videoFlag;
    /** Full-screen shows on this game screen by slot type, against the AdLimitConfig limits. */
    private final int[] shown = new int[3];

    public static AdsManager getInstance() {
        return instance;
    }

    public AdzConfig getConfig() {
        return config;
    }

    public boolean isColdLaunchDone() {
        return coldLaunchDone;
    }

    /** Reads the ad config and starts the SDKs that ask to start early (isFastApp). */
    public synchronized void initInAllProcess(Application app) {
        this.app = app;
        config = AdzConfigManager.getInstance().getConfigContant(app);
        AdLog.LogDForConfig("ad config " + (config == null ? "missing" : config.adzs.size() + " slots"));
        String limits = LauncherStats.getOnlineConfigParams("ad_limit");
        if (!TextUtils.isEmpty(limits)) {
            try {
                AdLimitConfig.parseConfig(new JSONObject(limits));
            } catch (JSONException e) {
                AdLog.LogE("ad_limit: " + e.getMessage());
            }
        }
        initSdks(true);
    }

    public synchronized void initSdks(boolean fastApp) {
        if (config == null) return;
        for (String name : SDK_ADAPTERS) {
            BaseSdkAdapter sdk = sdkAdapters.containsKey(name) ? sdkAdapters.get(name) : (BaseSdkAdapter) newInstance(name);
            AdPlatConfig plat = sdk == null ? null : findPlatform(sdk.getPLAT_IDS());
            if (plat != null && sdk.isFastApp() == fastApp) {
                AdLog.LogDByDebug("init sdk " + name + " for platId " + plat.platId);
                sdk.initAdsSdk(app, plat.adIdVals);
                sdkAdapters.put(name, sdk);
            }
        }
    }

    /** The SDKs held back by specialDelayInit start now. */
    public synchronized void onColdLaunchDone() {
        coldLaunchDone = true;
        initSdks(true);
        initSdks(false);
    }

    private AdPlatConfig findPlatform(int[] ids) {
        for (AdzSlotConfig adz : config.adzs) {
            for (AdPlatConfig plat : adz.platforms) {
                for (int id : ids) {
                    if (plat.platId == id) return plat;
                }
            }
        }
        return null;
    }

    public synchronized void updatePrivacyStates() {
        for (BaseSdkAdapter sdk : sdkAdapters.values()) {
            sdk.updatePrivacyStates();
        }
    }

    /** The adapter class of the table that serves platId for the slot type, or null. */
    public static Class<?> findAdapterClass(int adzType, int platId) {
        for (String name : ADAPTERS[adzType]) {
            try {
                Class<?> c = Class.forName(PKG + name);
                for (Field f : c.getFields()) {
                    if (f.getName().startsWith("ADPLAT_") && f.getType() == int.class
                            && Modifier.isStatic(f.getModifiers()) && f.getInt(null) == platId) {
                        return c;
                    }
                }
            } catch (ClassNotFoundException | IllegalAccessException e) {
                // not in this build
            }
        }
        return null;
    }

    private static Object newInstance(String name) {
        try {
            return Class.forName(PKG + name).getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /** Creates the slots of the config on the game screen and starts their requests. */
    public void startRequestAds(Activity activity) {
        if (config == null || act == activity) return;
        destroy();
        act = activity;
        Arrays.fill(shown, 0);
        bannerContainer = new RelativeLayout(activity);
        activity.addContentView(bannerContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (AdzSlotConfig adz : config.adzs) {
            Slot slot = new Slot(adz);
            slots.add(slot);
            slot.request();
        }
    }

    public boolean isFullScreenShowing() {
        return fullScreenShowing;
    }

    private Slot findLoaded(int adzType) {
        for (Slot slot : slots) {
            if (slot.adz.adzType == adzType && slot.adapter != null && slot.adapter.isLoaded()) return slot;
        }
        return null;
    }

    public boolean showInterstitial() {
        return show(AdzSlotConfig.ADZ_TYPE_INTERSTITIAL);
    }

    public boolean showVideo(int videoFlag) {
        this.videoFlag = videoFlag;
        return show(AdzSlotConfig.ADZ_TYPE_VIDEO);
    }

    private boolean show(int adzType) {
        Slot slot = fullScreenShowing ? null : findLoaded(adzType);
        if (slot == null) {
            AdLog.LogDByAdsDebug("no ad loaded to show, type " + adzType);
            return false;
        }
        int limit = adzType == AdzSlotConfig.ADZ_TYPE_VIDEO ? AdLimitConfig.getRewardLimit() : AdLimitConfig.getOtherLimit();
        if (shown[adzType] >= limit) {
            AdLog.LogDByAdsDebug("ad limit " + limit + " reached, type " + adzType);
            AdLimitConfig.notifyListener();
            return false;
        }
        shown[adzType]++;
        fullScreenShowing = true;
        // the ad's own screen sends the game to the background: no interstitial for that
        UserApp.setAllowShowInter(false);
        slot.adapter.showAd();
        return true;
    }

    /** Shows an interstitial on exit and closes the game screen after it, or at once when none is loaded. */
    public void exitInterstitial() {
        exiting = true;
        if (!showInterstitial() && act != null) {
            act.finish();
        }
    }

    public void onResume() {
        for (Slot slot : slots) {
            if (slot.adapter != null) slot.adapter.onResume();
        }
    }

    public void onPause() {
        for (Slot slot : slots) {
            if (slot.adapter != null) slot.adapter.onPause();
        }
    }

    /** Drops every slot and its adapter, and the banner container. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        for (Slot slot : slots) {
            if (slot.adapter != null) slot.adapter.finish();
        }
        slots.clear();
        if (bannerContainer != null && bannerContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
        }
        bannerContainer = null;
        act = null;
        fullScreenShowing = false;
        exiting = false;
    }

    /** Sends a server-to-server bid request to the bidding server: its bid goes to onBidResult, no bid is price 0. */
    public static void sendBid(AdPlatformAdapter adapter, BidRequest request) {
        String body = new Gson().toJson(request);
        VolleySingleton.getInstance(adapter.ctx.getApplicationContext()).addToRequestQueue(new StringRequest(Request.Method.POST, HostConstants.BID.getUrl() + BID_PATH, reply -> {
            BidResult result = TextUtils.isEmpty(reply) ? null : new Gson().fromJson(reply, BidResult.class);
            if (result == null) adapter.notifyBidPrice(0);
            else adapter.onBidResult(result);
        }, error -> adapter.notifyBidPrice(0)) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public byte[] getBody() {
                return body.getBytes(StandardCharsets.UTF_8);
            }
        });
    }

    /** Sends a bid's win or loss notice url, answer unread. */
    public static void sendNotice(android.content.Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        AdLog.LogDByBiddingDebug("notice " + url);
        VolleySingleton.getInstance(context.getApplicationContext()).addToRequestQueue(new StringRequest(Request.Method.GET, url, null, null));
    }

    /** One ad slot: its current adapter and the platform it came from. */
    private class Slot implements AdConfigListener {
        final AdzSlotConfig adz;
        AdPlatformAdapter adapter;
        int platIndex;

        Slot(AdzSlotConfig adz) {
            this.adz = adz;
        }

        void request() {
            for (; platIndex < adz.platforms.size(); platIndex++) {
                adapter = create(adz.platforms.get(platIndex));
                if (adapter != null && (adapter.isPreLoadBid() ? adapter.requestBid() : adapter.requestAd())) return;
                if (adapter != null) adapter.finish();
            }
            adapter = null;
            platIndex = 0;
            handler.postDelayed(this::request, RETRY_DELAY);
        }

        private AdPlatformAdapter create(AdPlatConfig plat) {
            Class<?> c = findAdapterClass(adz.adzType, plat.platId);
            if (c == null) {
                AdLog.LogDByAdsDebug(adz.adzCode + " no adapter for platId " + plat.platId);
                return null;
            }
            try {
                if (adz.adzType == AdzSlotConfig.ADZ_TYPE_BANNER) {
                    return (AdPlatformAdapter) c.getConstructors()[0].newInstance(bannerContainer, act, plat, this, adz);
                }
                return (AdPlatformAdapter) c.getConstructors()[0].newInstance(act, plat, this, adz);
            } catch (Exception e) {
                AdLog.LogE(adz.adzCode + " cannot create " + c.getName() + ": " + e);
                return null;
            }
        }

        private void next() {
            if (adapter != null) adapter.finish();
            platIndex++;
            request();
        }

        @Override
        public void onReceiveAdSuccess(AdPlatformAdapter a) {
            if (adz.adzType == AdzSlotConfig.ADZ_TYPE_BANNER) {
                a.showAd();
            }
        }

        @Override
        public void onReceiveAdFailed(AdPlatformAdapter a, String error) {
            next();
        }

        @Override
        public void onShowAd(AdPlatformAdapter a) {
            AdRevenueReporter.RevenueBean bean = new AdRevenueReporter.RevenueBean(a.ecpm / 1000, a.adPlatConfig.platId, adz.adzCode, a.getClass().getName());
            bean.setPrecisionType(PRECISION_PUBLISHER_DEFINED);
            bean.setCreativeId(a.creativeId);
            boolean purchase = PurchaseChecker.canReportPurchase(bean.revenut, PurchaseChecker.getAdzPlatByName(a.getClass().getSimpleName()), config.purchaseRules);
            AdRevenueReporter.getInstance().reportAdvAppPurchaseIfCan(bean, purchase);
        }

        @Override
        public void onShowAdError(AdPlatformAdapter a, int code, String error) {
        }

        @Override
        public void onClickAd(AdPlatformAdapter a) {
            SdkCallbackDispatcher.getInstance().onAdsClick(adz.adzType);
        }

        @Override
        public void onCloseAd(AdPlatformAdapter a) {
            if (adz.adzType == AdzSlotConfig.ADZ_TYPE_BANNER) return;
            fullScreenShowing = false;
            if (adz.adzType == AdzSlotConfig.ADZ_TYPE_INTERSTITIAL) {
                SdkCallbackDispatcher.getInstance().onShowInterstitialClose();
            }
            if (exiting && act != null) {
                act.finish();
                return;
            }
            a.finish();
            platIndex = 0;
            request();
        }

        @Override
        public void onVideoRewarded(AdPlatformAdapter a, String reward) {
            AdLog.LogDByAdsDebug(adz.adzCode + " rewarded, videoFlag " + videoFlag);
            SdkCallbackDispatcher.getInstance().onVideoResult(videoFlag);
        }
    }
}
