/*
 * Serves an AppLovin interstitial as a video ad through the platform adapter base. startRequestAd
 * reads the zone id, requires that ApplovinSdkManager allows init at request time, and starts
 * init. On init success, loadAd registers a show listener for the zone and asks the ad service for
 * the next ad. A received ad is stored and reported, and startShowAd renders it through the
 * manager's dialog. The display and hide callbacks are mapped to video started, completed,
 * rewarded and closed.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads.AdLog;
import adzconfig.AdzSlotConfig;
import config.AdPlatConfig;
import config.AdConfigListener;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

public class ApplovinInterstitialToVideoAdapter extends AdPlatformAdapter {

        public static final String TAG = "------Applovin Inters To Video ";
        // 广告平台id
        public static final int ADPLAT_ID = 243;

        private AppLovinAd interstitialAd;
        private boolean loaded;

        /**
         * Reset when showing starts and set on adDisplayed. adHidden reports completion and reward
         * only when it is true. volatile makes each write visible to the thread that runs the SDK
         * callbacks.
         */
        private volatile boolean canReportVideoComplete = false;

        /**
         * Lets only the first of adReceived or failedToReceiveAd reach the base for each load. It
         * is reset in loadAd and after each show.
         */
        private boolean mIsCallBack=false;
        public ApplovinInterstitialToVideoAdapter(Context ctx, AdPlatConfig adConfig, AdConfigListener listener,
                                    AdzSlotConfig adzConfig) {
            super(ctx, adConfig, listener, adzConfig);
        }

        @Override
        public boolean startRequestAd() {
            loaded = false;
            String[] values = adPlatConfig.adIdVals.split(",");
            // split drops trailing empty strings, so a value made only of commas, such as ",",
            // yields an empty array and fails here.
            if (values.length < 1) {
                return false;
            }
            String pid = values[0];
            log("广告开始 pid : " + pid);
            if (TextUtils.isEmpty(pid)) {
                return false;
            }
            // When the manager does not allow init at request time, the request is refused before
            // any SDK call.
            if (!ApplovinSdkManager.getInstance().canInitAtRequest()) return false;
            ApplovinSdkManager.getInstance().initSDK(ctx, "", new SdkInitManager.InitListener() {
                @Override
                public void onInitSucceed(Object result) {
                    // Loading is skipped if the activity is finishing by the time init completes.
                    if (!(ctx == null || ((Activity) ctx).isFinishing())) {
                        log("onInitSucceed");
                        loadAd(pid);
                    }
                }

                @Override
                public void onInitFail(Object error) {
                    notifyRequestAdFail(String.valueOf(error));
                }
            });

            return true;

        }


        private void loadAd(String pid) {
            log("loadAd");
            mIsCallBack=false;
            // The show listener is registered with the manager under the zone id, before the load
            // starts.
            ApplovinSdkManager.getInstance().addShowListener(pid, new ApplovinSdkManager.AdShowListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    log("adClicked:" + appLovinAd.getZoneId());
                    notifyClickAd();
                }

                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    canReportVideoComplete = true;
                    log("adDisplayed:" + appLovinAd.getZoneId());
                    notifyVideoStarted();
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    log("adHidden:" + appLovinAd.getZoneId());
                    // An ad hidden without a prior display skips completion and reward and only
                    // reports the close.
                    if (canReportVideoComplete) {
                        notifyVideoCompleted();
                        notifyVideoRewarded("");
                    }
                    notifyCloseVideoAd();
                }

            });
            AppLovinAdLoadListener adLoadListener = new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    if (mIsCallBack) {
                        return;
                    }
                    mIsCallBack=true;
                    // This flag, together with interstitialAd, is what isLoaded checks.
                    loaded = true;
                    log("加载成功:" + appLovinAd.getZoneId());
                    interstitialAd = appLovinAd;
                    log("interstitialAd : " + interstitialAd);
                    notifyRequestAdSuccess();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    if (mIsCallBack) {
                        return;
                    }
                    mIsCallBack=true;
                    log("加载失败");
                    notifyRequestAdFail(String.valueOf(errorCode));
                }
            };
            ApplovinSdkManager.getInstance().getApplovinSdk(ctx).getAdService().loadNextAdForZoneId(pid, adLoadListener);
        }

        @Override
        public boolean isLoaded() {
            return interstitialAd != null && loaded;
        }


        @Override
        public void onResume() {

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
                    canReportVideoComplete = false;
                    if (interstitialAd != null && loaded) {
                        log("startShowAd interstitialAd : " + interstitialAd);
                        ApplovinSdkManager.getInstance().getDialog(ctx).showAndRender(interstitialAd);
                        // Cleared after showing so the flag set by the previous load cannot
                        // suppress the next load's callbacks.
                        mIsCallBack=false;
                    }
                }
            });

        }

        @Override
        public void onFinishClearCache() {
            log("onFinishClearCache");
            if (interstitialAd != null) {
                interstitialAd = null;
            }
            // Clearing both makes isLoaded false, so startShowAd does nothing until a new ad is
            // received.
            loaded = false;
        }


        @Override
        public void onPause() {

        }

        @Override
        public void requestTimeOut() {
            log(" requestTimeOut");
            finish();
        }

        private void log(String msg) {
            AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
        }
}
