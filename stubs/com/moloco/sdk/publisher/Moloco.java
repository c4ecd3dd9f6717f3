/*
 * Stand-in for the Moloco SDK's entry point: the SDK is not rebuilt. initialize answers on the main
 * thread: success for a non-empty app key, else failure. An ad object can be created only after a
 * successful init (else null, or the create error for the callback forms); see FullscreenAd and
 * Banner for loading and showing.
 */
package com.moloco.sdk.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.moloco.sdk.publisher.init.MolocoInitParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class Moloco {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;

    private Moloco() {
    }

    public static void initialize(MolocoInitParams params, MolocoInitializationListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(params.appKey)) {
                listener.onMolocoInitializationStatus(new MolocoInitStatus(Initialization.FAILURE, "App key is empty"));
                return;
            }
            appContext = params.context.getApplicationContext();
            listener.onMolocoInitializationStatus(new MolocoInitStatus(Initialization.SUCCESS, "Initialized"));
        });
    }

    public static Banner createBanner(String adUnitId) {
        return appContext == null ? null : new Banner(appContext, adUnitId);
    }

    public static InterstitialAd createInterstitial(String adUnitId) {
        return appContext == null ? null : new InterstitialAd(adUnitId);
    }

    public static RewardedInterstitialAd createRewardedInterstitial(String adUnitId) {
        return appContext == null ? null : new RewardedInterstitialAd(adUnitId);
    }

    public static void createBanner(String adUnitId, String watermark, Function2<Banner, MolocoAdError.AdCreateError, Unit> callback) {
        answer(createBanner(adUnitId), callback);
    }

    public static void createInterstitial(String adUnitId, String watermark, Function2<InterstitialAd, MolocoAdError.AdCreateError, Unit> callback) {
        answer(createInterstitial(adUnitId), callback);
    }

    public static void createRewardedInterstitial(String adUnitId, String watermark, Function2<RewardedInterstitialAd, MolocoAdError.AdCreateError, Unit> callback) {
        answer(createRewardedInterstitial(adUnitId), callback);
    }

    private static <T> void answer(T ad, Function2<T, MolocoAdError.AdCreateError, Unit> callback) {
        callback.invoke(ad, ad == null ? MolocoAdError.AdCreateError.SDK_INIT_WAS_NOT_COMPLETED : null);
    }

    /** The load rule every ad object follows: no fill for an ad unit starting with "nofill". */
    static void answerLoad(String adUnitId, AdLoad.Listener listener, Runnable onLoaded) {
        MAIN.post(() -> {
            if (adUnitId.startsWith("nofill")) {
                listener.onAdLoadFailed(new MolocoAdError(MolocoAdError.ErrorType.AD_LOAD_FAILED, "No fill for " + adUnitId));
            } else {
                onLoaded.run();
                listener.onAdLoadSuccess(new MolocoAd(adUnitId));
            }
        });
    }
}
