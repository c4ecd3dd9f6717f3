/*
 * Adapts a Moloco SDK banner to the shared banner base class. startRequestAd parses an app id and
 * a unit id from the comma-separated config and starts SDK initialisation if needed; otherwise it
 * creates a banner asynchronously and loads it. One MolocoAdListener receives both the load and
 * the show events and forwards them to the base class's notify methods. startShowAd later attaches
 * the loaded view through addAdView on the UI thread, and onFinishClearCache tears it down, so
 * adView is the state shared by the create callback, show and cleanup.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ads.AdLog;
import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;

import com.moloco.sdk.adapter.AdLoadExtensionsKt;
import com.moloco.sdk.adapter.mediation.MediationType;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Moloco SDK banner adapter.
 */
public class MolocoBanner extends BannerAdapterBase {
    public static final int ADPLAT_ID = 283;

    /**
     * Written after the platform id in every log line, e.g. a platId of 7 gives "7------Moloco
     * Banner startRequestAd ".
     */
    private final static String TAG = "------Moloco Banner ";
    /**
     * Set only inside the createBanner callback, so it is null until a banner has been created;
     * show and cleanup check it before use.
     */
    private Banner adView;

    public MolocoBanner(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdConfigListener adConfigListener, AdzSlotConfig adzConfig) {
        super(viewGroup, context, adPlatConfig, adConfigListener, adzConfig);
    }

    //打印日志
    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // The view is removed and destroyed only when both it and rootView exist; the adView
        // reference itself is kept.
        if (adView != null && this.rootView != null) {
            this.rootView.removeView(adView);
            adView.destroy();
        }
    }

    @Override
    public boolean startRequestAd() {
        // The context is cast to Activity throughout; a missing or finishing Activity ends the
        // request with false before any config is read.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // Expects "appId,unitId", e.g. "a1,u9" gives appId "a1" and unitId "u9"; "a1," splits to a
        // single element and fails the length check.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = idVals[0];
        String unitId = idVals[1];
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        // When the SDK is not ready, initialisation is started with no listener and this request
        // returns false; the banner is only created on a later call, once init has completed.
        if (!MolocoSdkManager.getInstance().isInit()) {
            MolocoSdkManager.getInstance().initSDK(this.ctx, appId, null);
            return false;
        }
        // Creation is asynchronous, so returning true only means the request was started; success
        // or failure arrives later through this callback and MolocoAdListener.
        Moloco.createBanner(unitId, null, new Function2<Banner, MolocoAdError.AdCreateError, Unit>() {
            @Override
            public Unit invoke(Banner banner, MolocoAdError.AdCreateError error) {
                if (banner == null) {
                    log("createBanner null");
                    notifyRequestAdFail("");
                } else {
                    adView = banner;
                    MolocoAdListener molocoAdListener = new MolocoAdListener();
                    // The same listener object also becomes the show listener on the next line, so
                    // every load and show outcome passes through MolocoAdListener.
                    AdLoadExtensionsKt.loadAd(adView, (Activity) ctx, AdFormatType.BANNER, unitId, "", "MOLOCO_SDK_ADMOB", "22.6.0", molocoAdListener, MediationType.CUSTOM_ADMOB, "");
                    adView.setAdShowListener(molocoAdListener);
                }
                return Unit.INSTANCE;
            }
        });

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
                if (adView != null) {
                    // A View may have only one parent, so it is detached from any previous
                    // container before addAdView attaches it again.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    addAdView(adView);
                }
            }
        });
    }

    private class MolocoAdListener implements AdLoad.Listener, BannerAdShowListener {

        private MolocoAdListener() {
        }

        @Override
        public void onAdClicked(@NonNull MolocoAd molocoAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdHidden(@NonNull MolocoAd molocoAd) {
            // Hiding is only logged; no close is reported to the base class.
            log("onAdHidden ");
        }

        @Override
        public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdLoadFailed " + molocoAdError.getErrorType() + " msg: " + molocoAdError.getDescription());
            notifyRequestAdFail("");
        }

        @Override
        public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
            log("onAdShowFailed ");
            // The error type's code and the error description are forwarded as the show error.
            notifyShowAdError(molocoAdError.getErrorType().getErrorCode(), molocoAdError.getDescription());
        }

        @Override
        public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
            log("onAdShowSuccess ");
            notifyShowAd();
        }
    }
}
