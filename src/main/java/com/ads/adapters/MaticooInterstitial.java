/*
 * Drives a Maticoo SDK interstitial that is addressed by the placement id stored in mPid.
 * startRequestAd parses the app id and placement id and asks MaticooSdkManager to initialise. It
 * loads only from the init success callback, where loadInter registers the shared listener for
 * mPid before loading. The listener turns SDK events into the base class's notify calls. isLoaded,
 * startShowAd and onFinishClearCache all address the SDK by mPid, so they depend on startRequestAd
 * having set it first.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.ad.utils.error.Error;

import app.ads.AdLog;
import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;

public class MaticooInterstitial extends InterstitialAdapterBase {
    private final static String TAG = "------ZMaticoo Interstitial ";
    public static final int ADPLAT_ID = 258;
    private String mPid;

    /**
     * Limits display-failure reporting to once per load; loadInter clears it after each new load.
     */
    private boolean isReportShowError = false;

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdClicked(String adid) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String adid) {
            log("onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayFailed(String adid, Error error) {
            String errorMsg = "";
            if (error != null) {
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + errorMsg);
            // Any display failure after the first one for the same load is only logged.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            // No numeric code is forwarded. The failure is followed by a close report, so callers
            // treat the ad as finished.
            notifyShowAdError(0, errorMsg);
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayed(String adid) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdLoadFailed(String adid, Error error) {
            String errorMsg = "";
            if (error != null) {
                errorMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errorMsg);
            notifyRequestAdFail(errorMsg);
        }

        @Override
        public void onAdLoadSuccess(String adid) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }
    };

    public MaticooInterstitial(Context context, AdPlatConfig adPlatConfig, AdConfigListener adConfigListener, AdzSlotConfig adzConfig) {
        super(context, adPlatConfig, adConfigListener, adzConfig);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        InterstitialAd.destroy(mPid);
        mInterstitialAdListener = null;
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(mPid);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // Expects "appid,pid"; with fewer than two parts, mPid keeps its previous value and false
        // is returned.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appid = idVals[0];
        mPid = idVals[1];
        // Loading starts only on init success; a failed init ends this request as a failure.
        MaticooSdkManager.getInstance().initSDK(ctx, appid, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                loadInter();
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
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the SDK has no ready ad for mPid, nothing is shown and nothing is reported.
                if (isLoaded()) {
                    InterstitialAd.showAd(mPid);
                }
            }
        });
    }

    private void loadInter() {
        InterstitialAd.setAdListener(mPid, mInterstitialAdListener);
        InterstitialAd.loadAd(mPid);
        // Reset after each load so that a display failure of the new ad can be reported again.
        isReportShowError = false;
    }

    //打印日志
    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
