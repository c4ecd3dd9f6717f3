/*
 * Loads and shows a Vungle full-screen interstitial for the ad framework's interstitial slot.
 * startRequestAd reads the app id and placement id from adIdVals and starts the Vungle SDK. Only
 * when init succeeds does loadAd build the InterstitialAd and attach a listener. That listener
 * maps SDK events onto the base class's notify calls, and the request outcome arrives there rather
 * than as the return value. startShowAd plays the ad on the UI thread once isLoaded reports it can
 * play.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.vungle.ads.AdConfig;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.VungleError;

import config.AdConfigListener;
import config.AdPlatConfig;
import adzconfig.AdzSlotConfig;
import app.ads.AdLog;

/**
 * vungle  插屏
 */
public class VungleInterstitialAdapter extends InterstitialAdapterBase {
    public static final int ADPLAT_ID = 111;
    private InterstitialAd mInterstitialAd;
    /**
     * Second field of adIdVals. It is set in startRequestAd and read by loadAd when the init
     * callback fires, so it must be assigned before initSDK is called.
     */
    private String placementId = null;

    public VungleInterstitialAdapter(Context context, AdPlatConfig adPlatConfig, AdConfigListener adViewListener, AdzSlotConfig adzConfig) {
        super(context, adPlatConfig, adViewListener, adzConfig);
    }

    @Override
    public boolean isLoaded() {
        // Before the first loadAd runs, mInterstitialAd is null and this returns false.
        return mInterstitialAd != null && mInterstitialAd.canPlayAd();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut 超时");
    }

    @Override
    public boolean startRequestAd() {
        // Expected form is "appId,placementId". Java's split drops trailing empty strings, so
        // "abc," yields one element and returns false at the length check. ",xyz" yields two
        // elements with an empty appId, which fails the isEmpty check below.
        String[] splits = adPlatConfig.adIdVals.split(",");
        if (splits.length < 2) {
            return false;
        }
        String appId = splits[0];
        placementId = splits[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // A true return only means the request started. Success or failure is reported later
        // through the listener installed in loadAd, which runs only after init succeeds; a failed
        // init is reported as a request failure.
        VungleSdkManager.getInstance().initSDK(ctx, appId, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                loadAd();
            }

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail(String.valueOf(error));
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked inside the runnable, so it reflects the state when the UI
                // thread actually runs it, not when startShowAd was called.
                if (isLoaded()) {
                 mInterstitialAd.play(ctx);
                }
            }
        });
    }

    private void loadAd(){
        // Every load builds a fresh InterstitialAd and replaces the previous reference, so
        // isLoaded and startShowAd always act on the latest one.
        mInterstitialAd = new InterstitialAd(ctx, placementId, new AdConfig());
        InterstitialAdListener adListener = new InterstitialAdListener() {
            @Override
            public void onAdClicked(@NonNull BaseAd baseAd) {
                log("onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdEnd(@NonNull BaseAd baseAd) {
                log("onAdEnd ");
                notifyCloseAd();
            }

            @Override
            public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToLoad " + vungleError.getErrorMessage());
                notifyRequestAdFail(vungleError.getErrorMessage());
            }

            @Override
            public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
                log("onAdFailedToPlay " + vungleError.getErrorMessage());
                notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
                // Sending close after the show error lets the caller's close handling run even
                // when playback never started.
                notifyCloseAd();
            }

            @Override
            public void onAdImpression(@NonNull BaseAd baseAd) {
                log("onAdImpression ");
                notifyShowAd();
            }

            @Override
            public void onAdLeftApplication(@NonNull BaseAd baseAd) {
            }

            @Override
            public void onAdLoaded(@NonNull BaseAd baseAd) {
                log("onAdLoad ");
                // The creative id is stored before the success notification, so it is already
                // available when the caller handles success.
                String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdStart(@NonNull BaseAd baseAd) {
            }};
        mInterstitialAd.setAdListener(adListener);
        mInterstitialAd.load(null);
    }

    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + "------Vungle Interstitial " + msg);
    }
}
