/*
 * Adapts Unity Ads video shown as an interstitial to AdPlatformAdapter, with the same request,
 * load and show flow as the rewarded adapter but a different completion rule. adLoaded tracks
 * whether a loaded ad is waiting, and canReportVideoComplete records whether the current show
 * actually started. canReportVideoComplete is cleared on the UI thread just before show, set by
 * the start callback and cleared on failure. As a result, the close callback reports completion
 * and reward whenever a start was seen, whatever completion state the SDK gives.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdConfigListener;
import adzconfig.AdzSlotConfig;

/**
 * unity视频广告
 */
public class UnityInterstitialVideo extends AdPlatformAdapter {
    public static final String TAG = "------Unity Inters To Video ";
    /**
     * 通道平台号
     */
    public static final int ADPLAT_ID = 244;

    private boolean adLoaded = false;

    private String placementId = null;//广告ID

    /**
     * Written by the UI-thread show runnable and by the SDK callbacks; volatile makes each write
     * visible to the other side.
     */
    volatile private boolean canReportVideoComplete = false;


    private IUnityAdsLoadListener unityAdsLoadListener  = new IUnityAdsLoadListener() {
        /**
         * 广告加载完成
         */
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s "+placementId);
            // Only the first loaded callback after a load reports success.
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess();
            }
        }

        /**
         * 加载广告失败
         */
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            notifyRequestAdFail(message);
        }

    };

    private IUnityAdsShowListener unityAdsShowListener = new IUnityAdsShowListener() {
        /**
         * 广告点击事件
         */
        @Override
        public void onUnityAdsShowClick(String placementId) {
            log("onUnityAdsShowClick:" + placementId);
            notifyClickAd();
        }



        /**
         * 广告关闭
         */
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
            log("onUnityAdsShowComplete 广告关闭:" + placementId);

            // The completion state is ignored here: any close after a start counts as completed
            // and rewarded. For example, a video that started and was then skipped still reports
            // both.
            if (canReportVideoComplete){
                notifyVideoCompleted();
                notifyVideoRewarded("");
            }


            notifyCloseVideoAd();
        }

        /**
         * 展示广告失败
         */
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
            log("onUnityAdsShowFailure error: " + message);
            // Cleared so that a close arriving after a failure cannot report completion.
            canReportVideoComplete = false;
            notifyShowAdError(0, message);
            notifyCloseVideoAd();

        }

        /**
         * 广告开始展示
         */
        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);
            canReportVideoComplete = true;
            notifyVideoStarted();
        }
    };

    public UnityInterstitialVideo(Context context, AdPlatConfig adPlatConfig, AdConfigListener listener, AdzSlotConfig adzConfig) {
        super(context, adPlatConfig, listener, adzConfig);
    }

    @Override
    public int getShowOutTime() {

        // When the stored UNITY_IS_SHOW_FLAG is false or absent the timeout is 60000 ms; otherwise
        // the base value is used.
        if (!SharedPreferencesUtil.getInstance().getBoolean("UNITY_IS_SHOW_FLAG", false)) {
            log("getShowOutTime unity set 60 s");
            return 60 * 1000;
        }
        return super.getShowOutTime();
    }
    /**
     * 调用加载广告
     */
    @Override
    public boolean startRequestAd() {

        // At least two fields are required, and the second must be non-empty. For example, "a,,b"
        // passes the length check but yields an empty placement and returns false.
        String parts[] = adPlatConfig.adIdVals.split(",");
        if (parts.length < 2) {
            return false;
        }

        String gameId = parts[0];
        placementId = parts[1];

        log("广告开始 pid : " + placementId);
        if (TextUtils.isEmpty(placementId)) {
            return false;
        }

        AdsSdkManager.getInstance().initSDK(ctx, gameId, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                log("广告正在请求 placementId:" + placementId);
                // Reset before loading so that the next loaded callback can report success.
                adLoaded = false;
                UnityAds.load(placementId, unityAdsLoadListener);
            }

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail(String.valueOf(error));
            }
        });

        return true;

    }

    /**
     * 是否加载成功
     */
    @Override
    public boolean isLoaded() {
        log("isLoaded " + adLoaded);

        return adLoaded;
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                // Reset right before showing so a start seen in an earlier show cannot carry over
                // into this one.
                canReportVideoComplete = false;
                UnityAds.show((Activity) ctx, placementId, unityAdsShowListener);

            }
        });

        // Cleared as soon as the show is posted, so a new request is needed before isLoaded is
        // true again.
        adLoaded = false;
    }

    /**
     * 请求超时
     */
    @Override
    public void requestTimeOut() {
        log("requestTimeOut 请求超时");
        adLoaded = false;
        finish();
    }

    /**
     * 清理资源
     */
    @Override
    public  void onFinishClearCache() {
        log("onFinishClearCache");
        // A null or finishing Activity returns early and leaves adLoaded unchanged.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        adLoaded = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private void log(String msg){
        // Prefixes each log line with the configured platform id and the class tag.
        app.ads.AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
