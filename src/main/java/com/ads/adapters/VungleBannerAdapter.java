/*
 * Loads and shows a Vungle banner through the BannerAdapterBase lifecycle. startRequestAd reads
 * the app and placement ids, creates the banner view and starts loading it. The listener turns SDK
 * events into the base class's notify calls. startShowAd then attaches the loaded view on the UI
 * thread, and onFinishClearCache detaches and finishes it. All these methods share bannerView, which
 * is null until a request gets far enough to create the view and again after the cache is cleared.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;
import app.ads.AdLog;

import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BaseAd;
import com.vungle.ads.VungleAdSize;
import com.vungle.ads.VungleBannerView;
import com.vungle.ads.VungleError;

public class VungleBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 111;

    private String placementId = null;
    private VungleBannerView bannerView;

    /**
     * Passes load success and failure to the request notifications, impression to the show
     * notification and click to the click notification. A play failure becomes a show error
     * carrying the SDK error code. Start, end and leaving the app are only logged.
     */
    public BannerAdListener bannerAdListener = new BannerAdListener() {


        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            notifyShowAdError(vungleError.getCode(), vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            log("onAdLeftApplication ");
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            // The creative id is stored before success is reported, so it is already set when the
            // success notification runs; it falls back to an empty string when no ad object is
            // passed.
            setCreativeId(baseAd != null ? baseAd.getCreativeId() : "");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
            log("onAdStart ");
        }
    };


    public VungleBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig config, AdConfigListener listener, AdzSlotConfig adzConfig) {
        super(viewGroup, context, config, listener, adzConfig);
    }

    private void log(String msg) {
        // Every log line starts with the platform id from the config, so output from different
        // adapters can be told apart.
        String tag = adPlatConfig.platId + "------Vungle Banner ";
        AdLog.LogDByDebug(tag + msg);
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        log(" rootView:" + rootView);
        // The view is taken out of its container before finishAd. The listener is then cleared so
        // no later callback reaches this adapter. Finally the reference is dropped, so a later
        // startShowAd adds nothing.
        if (bannerView != null) {
            if (rootView != null) {
                rootView.removeView(bannerView);
            }

            bannerView.finishAd();
            bannerView.setAdListener(null);
            bannerView = null;
        }
    }


    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so it must be one; a missing or finishing activity makes the
        // request report false.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }


        // adIdVals must read "appId,placementId", and any further fields are ignored. For example,
        // "a,b" gives appId a and placement b. "a," splits to a single element because split drops
        // trailing empty strings, so the request fails.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appId = ids[0];
        placementId = ids[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }
        // Without an initialised SDK, initialisation is started with the app id and this request
        // returns false. A later request can go ahead once isInit reports true.
        if (!VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().initSDK(ctx, ids[0], null);
            log(" vungle not init");
            return false;
        }
        bannerView = new VungleBannerView(ctx, placementId, VungleAdSize.BANNER);
        // The listener is attached before load is called, so the load callbacks reach this
        // adapter.
        bannerView.setAdListener(bannerAdListener);
        bannerView.load(null);
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    addAdView(bannerView);
                }
            }
        });
    }
}
