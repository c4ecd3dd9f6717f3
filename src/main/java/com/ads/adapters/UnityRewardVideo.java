/*
 * Adapts Unity Ads rewarded video to the AdPlatformAdapter contract. startRequestAd parses the
 * config, initialises the SDK through AdsSdkManager and then loads the placement. The load and
 * show listeners turn SDK callbacks into the base class's notify events. adLoaded is the shared
 * state: the load callback sets it once per load, and showing, timing out and clearing reset it. A
 * reward is reported only when a show ends in the COMPLETED state, and every show that ends or
 * fails sends a close notification.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.SharedPreferencesUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import config.AdPlatConfig;
import config.AdConfigListener;
import adzconfig.AdzSlotConfig;

public class UnityRewardVideo extends AdPlatformAdapter {
    /**
     * 通道平台号
     */
    public static final int ADPLAT_ID = 642;

    /**
     * Cleared before each load and set by the first loaded callback after it; isLoaded returns it
     * directly, and show, timeout and cache clearing reset it.
     */
    private boolean adLoaded = false;

    /**
     * Holds the second comma field of adIdVals; both load and show read it.
     */
    private String placementId = null;//广告ID
    public UnityRewardVideo(Context context, AdPlatConfig adPlatConfig, AdConfigListener listener, AdzSlotConfig adzConfig) {
        super(context, adPlatConfig, listener, adzConfig);
    }

    /**
     * The adLoaded guard means a repeated loaded callback for the same request reports success
     * only once.
     */
    private IUnityAdsLoadListener mUnityLoadListener = new IUnityAdsLoadListener() {
        /**
         * 广告加载完成
         */
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            log("onUnityAdsAdLoaded s "+placementId);
            if (!adLoaded) {
                adLoaded = true;
                notifyRequestAdSuccess(
                );
            }
        }

        /**
         * 加载广告失败
         */
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
            log("onUnityAdsFailedToLoad 广告 error :" + unityAdsLoadError.name());
            // The SDK's message text (third argument) is what gets reported; the error enum is
            // only logged.
            notifyRequestAdFail(message);
        }

    };

    private IUnityAdsShowListener mUnityShowListener = new IUnityAdsShowListener() {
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
            // Only a COMPLETED state grants the reward, so any other ending goes straight to the
            // close notification.
            if (UnityAds.UnityAdsShowCompletionState.COMPLETED.equals(unityAdsShowCompletionState)) {
                log("video complete");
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
            // A failed show reports error code 0 with the SDK message and then sends the same
            // close event as a normal end.
            notifyShowAdError(0, message);
            notifyCloseVideoAd();

        }

        /**
         * 广告开始展示
         */
        @Override
        public void onUnityAdsShowStart(String placementId) {
            log("onUnityAdsShowStart:" + placementId);

            notifyVideoStarted();
        }
    };


    @Override
    public int getShowOutTime() {
        // When the stored UNITY_IS_SHOW_FLAG is false or absent, the show timeout is fixed at 60 *
        // 1000 = 60000 ms; otherwise the base class value applies.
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
        // adIdVals needs at least two comma-separated fields. The first goes to SDK init and the
        // second is the placement: "a,b" gives game id "a" and placement "b", while "a" alone returns
        // false at once.
        String parts[] = adPlatConfig.adIdVals.split(",");
        if (parts.length < 2) {
            return false;
        }

        String gameId = parts[0];
        placementId = parts[1];

        AdsSdkManager.getInstance().initSDK(ctx, gameId, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                log("广告正在请求 placementId:" + placementId);
                // Cleared before loading so that the next loaded callback is allowed to report
                // success.
                adLoaded = false;
                UnityAds.load(placementId, mUnityLoadListener);
            }

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail(String.valueOf(error));
            }
        });

        // True only means the request was started; the load result arrives later through
        // mUnityLoadListener.
        return true;
    }

    /**
     * 是否加载成功
     */
    @Override
    public boolean isLoaded() {
        log("isLoaded"+adLoaded);
        return adLoaded;
    }

    /**
     * 展示广告
     */
    @Override
    public void startShowAd() {
        log("startShowAd 展示广告");
        // The cast requires ctx to be an Activity; a null or finishing one skips the show with no
        // notification.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("startShowAd:" + placementId);
                UnityAds.show((Activity) ctx, placementId, mUnityShowListener);
            }
        });

        // Cleared as soon as the show is posted, before the SDK has displayed anything, so
        // isLoaded is false from here until a new load succeeds.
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
    public void onFinishClearCache() {
        // A null or finishing Activity returns early and leaves adLoaded as it was.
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
        // Prefixes every log line with the configured platform id.
        String TAG = adPlatConfig.platId + "------Unity Video ";

        app.ads.AdLog.LogDByDebug(TAG + msg);
    }
}
