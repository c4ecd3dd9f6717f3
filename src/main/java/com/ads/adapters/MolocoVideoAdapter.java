/*
 * Adapts a rewarded interstitial from the Moloco SDK to the AdPlatformAdapter callback flow.
 * startRequestAd splits adIdVals into an app id and a placement id and initializes the SDK through
 * MolocoSdkManager. On success, loadInter creates the ad and starts its load with a
 * MolocoVideoListener, which turns load, show, click, reward and close events into the base
 * class's notify calls. Readiness depends on both videoAd and isLoad, and onFinishClearCache
 * destroys the ad and drops the listener, so any later startShowAd shows nothing.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import app.ads.AdLog;
import com.moloco.sdk.adapter.AdLoadExtensionsKt;
import com.moloco.sdk.adapter.mediation.MediationType;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.RewardedInterstitialAd;
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import config.AdPlatConfig;
import config.AdConfigListener;
import adzconfig.AdzSlotConfig;

public class MolocoVideoAdapter extends AdPlatformAdapter {

    public static final int ADPLAT_ID = 283;

    private static final String TAG = "------Moloco Video ";

    /**
     * Becomes true only in onAdLoadSuccess and is reset to false whenever a new ad object is
     * created, so isLoaded never reports an earlier ad's load as this one's.
     */
    private boolean isLoad = false;

    private MolocoVideoListener videoAdListener;
    private RewardedInterstitialAd videoAd;

    public MolocoVideoAdapter(Context ctx, AdPlatConfig adConfig, AdConfigListener listener, AdzSlotConfig adzConfig) {
        super(ctx, adConfig, listener, adzConfig);
    }

    private void loadInter(String pid) {

        // Creation is asynchronous. The callback gets either an ad or null, and a null ad fails
        // the request with an empty message without reading adCreateError.
        Moloco.createRewardedInterstitial(pid, null, new Function2<RewardedInterstitialAd, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(RewardedInterstitialAd ad, MolocoAdError.AdCreateError adCreateError) {
                if (ad == null) {
                    notifyRequestAdFail("");
                } else {
                    videoAd = ad;
                    // Cleared before the new load starts, so isLoaded stays false until this ad's
                    // own onAdLoadSuccess arrives.
                    isLoad = false;
                    // One listener instance serves the load here and the later show in
                    // startShowAd, which refuses to show while it is null.
                    videoAdListener = new MolocoVideoListener();
                    // ctx is cast to Activity here and in every other callback and method of the
                    // adapter, so the adapter only works when it is built with an Activity
                    // context.
                    AdLoadExtensionsKt.loadAd(videoAd, (Activity) ctx, AdFormatType.REWARDED, pid, "", "MOLOCO_SDK_ADMOB", "22.6.0", videoAdListener, MediationType.CUSTOM_ADMOB, "");
                }
                return Unit.INSTANCE;
            }
        });

    }

    private class MolocoVideoListener implements AdLoad.Listener, RewardedInterstitialAdShowListener {

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd ad) {
            // Callbacks that arrive after the base class's timeout, or after the Activity is gone
            // or finishing, are dropped, so an abandoned request reports nothing and isLoad keeps
            // its previous value.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            isLoad = true;
            log("onAdLoadSuccess ");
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
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdShowSuccess");
            notifyVideoStarted();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed");
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            log("onAdHidden");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onAdClicked");
            notifyClickAd();
        }

        /**
         * A reward is reported together with completion, while onRewardedVideoCompleted only logs,
         * so completion is signalled only when a reward is earned.
         */
        @Override
        public void onUserRewarded(@NonNull MolocoAd molocoAd) {
            log("onUserRewarded");
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedVideoStarted(@NonNull MolocoAd molocoAd) {
            log("onRewardedVideoStarted");
        }

        @Override
        public void onRewardedVideoCompleted(@NonNull MolocoAd molocoAd) {
            log("onRewardedVideoCompleted");
        }
    }


    @Override
    public boolean isLoaded() {
        // videoAd is assigned before its load finishes, so a non-null ad alone does not mean it
        // can be shown; isLoad supplies the load result.
        return videoAd != null && isLoad;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        videoAdListener = null;
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // adIdVals must read "appId,placementId". For example, "a1,p9" gives appId "a1" and pid
        // "p9", extra elements are ignored, and a value without a comma is refused.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = idVals[0];
        String pid = idVals[1];
        // Returning true only means initialization was requested, and the outcome arrives later
        // through notify calls. If the SDK is already initialized, the manager calls onInitSucceed
        // at once, so the load starts synchronously.
        MolocoSdkManager.getInstance().initSDK(ctx, appId, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                loadInter(pid);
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
                if (isLoaded() && videoAdListener != null) {
                    videoAd.show(videoAdListener);
                }
            }
        });

    }

    private void log(String msg) {
        // Log lines are prefixed with the configured platform id and this adapter's tag.
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
