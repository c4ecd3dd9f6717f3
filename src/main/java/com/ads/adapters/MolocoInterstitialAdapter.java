/*
 * Loads and shows a Moloco interstitial through the common interstitial adapter base.
 * startRequestAd parses the app key and placement id and initializes the SDK. Only the
 * init-success callback creates and loads the ad. Load, show, click and close outcomes reach the
 * base through notify calls from one shared listener. The fields interstitialAd,
 * interstitialAdListener and isLoad are shared by the load path, startShowAd and
 * onFinishClearCache, so showing works only after a load success and before the cache is cleared.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.ads.AdLog;
import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;

import com.moloco.sdk.adapter.AdLoadExtensionsKt;
import com.moloco.sdk.adapter.mediation.MediationType;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class MolocoInterstitialAdapter extends InterstitialAdapterBase {
    private static final String TAG = "------Moloco Interstitial ";
    // 广告平台id
    public static final int ADPLAT_ID = 283;
    private InterstitialAd interstitialAd;
    private MolocoInterstitialListener interstitialAdListener;
    /**
     * Set true only by onAdLoadSuccess. It is reset to false when a new ad object is created or a
     * load fails, so isLoaded reflects the current load and not merely that an ad object exists.
     */
    private boolean isLoad;

    public MolocoInterstitialAdapter(Context ctx, AdPlatConfig adsCfg, AdConfigListener adListener,
                                     AdzSlotConfig adzConfig) {
        super(ctx, adsCfg, adListener, adzConfig);
    }


    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        String appKey;
        String pid;
        // adIdVals holds the app key and placement id separated by a comma, so "key,pid" gives key
        // and pid. Extra values are ignored, and a single value fails the check below.
        String[] idVals = adPlatConfig.adIdVals.split(",");

        if (idVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        appKey = idVals[0];
        pid = idVals[1];
        // Loading is chained to the init callback, so the ad is created only after the SDK reports
        // success.
        MolocoSdkManager.getInstance().initSDK(this.ctx, appKey, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                loadInter(pid);
            }

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail(String.valueOf(error));
            }
        });
        // True only means the request was started. Success or failure arrives later through
        // notifyRequestAdSuccess or notifyRequestAdFail.
        return true;
    }


    private void loadInter(String pid) {
        // Create Moloco interstitial ad object
        Moloco.createInterstitial(pid, null, new Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(InterstitialAd ad, MolocoAdError.AdCreateError adCreateError) {
                // A null ad object ends the request as a failure with an empty message. The create
                // error is not inspected.
                if (ad == null) {
                    notifyRequestAdFail("");
                } else {
                    interstitialAd = ad;
                    // Cleared so an earlier loaded state cannot make isLoaded true for this new,
                    // not yet loaded object. The same listener instance is later passed to show,
                    // so it receives both load and show events.
                    isLoad = false;
                    // Create Moloco ad event listeners
                    interstitialAdListener = new MolocoInterstitialListener();
                    // Load Moloco interstitial ad
                    AdLoadExtensionsKt.loadAd(interstitialAd, (Activity) ctx, AdFormatType.INTERSTITIAL, pid, "", "MOLOCO_SDK_ADMOB", "22.6.0",
                            interstitialAdListener, MediationType.CUSTOM_ADMOB, "");
                }
                return Unit.INSTANCE;
            }
        });
    }


    @Override
    public boolean isLoaded() {
        return interstitialAd != null && isLoad;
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
                // Checked again on the UI thread because the cache may have been cleared between
                // the call and the runnable running.
                if (isLoaded() && interstitialAdListener != null) {
                    interstitialAd.show(interstitialAdListener);
                }
            }
        });
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (interstitialAdListener != null) {
            interstitialAdListener = null;
        }
        // Destroying and nulling the ad makes isLoaded false, so a later startShowAd does nothing
        // until a new request succeeds.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    private class MolocoInterstitialListener implements AdLoad.Listener, InterstitialAdShowListener {

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd ad) {
            // Results arriving after the base marked the request timed out, or while the activity
            // is finishing, are dropped. This way the base never gets a late success or failure.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoad = true;
            log("onInterstitialAdLoaded ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            isLoad = false;
            log("onAdLoadFailed " + molocoAdError.getErrorType() + " msg: " + molocoAdError.getDescription());
            notifyRequestAdFail("onAdLoadFailed");
        }


        @Override
        public void onAdShowSuccess(@NonNull MolocoAd ad) {
            log("onInterstitialAdShow");
            notifyShowAd();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed");
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }


        @Override
        public void onAdClicked(@NonNull MolocoAd ad) {
            log("onInterstitialAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd ad) {
            log("onInterstitialAdClose");
            notifyCloseAd();
        }
    }

    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
