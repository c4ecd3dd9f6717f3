/*
 * Loads and shows an InMobi interstitial that the framework treats as a video ad, in either a
 * plain mode or a mode where isBidding() is true. startRequestAd splits adIdVals into an app id
 * and a numeric placement id, then initializes the SDK. On success it builds and loads the
 * InMobiInterstitial on the UI thread with the shared adListener. That listener turns SDK events
 * into the base class's notify calls and drops load results after a timeout or once the activity
 * is finishing. isShow is reset per request and tracked by the display and dismiss callbacks, and
 * it stops startShowAd from showing a second time.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

import config.AdConfigListener;
import config.AdPlatConfig;
import adzconfig.AdzSlotConfig;
import app.ads.AdLog;
import app.util3.Encoder;

/**
 * inmobi 插页
 */
public class InmobiVideoAdapter extends AdPlatformAdapter{
    public static final int ADPLAT_ID = 106;
    public static final int ADPLAT_C2S_ID = 850;
    private InMobiInterstitial mVideoAd=null;
    /**
     * True from onAdDisplayed until onAdDismissed or onUserLeftApplication. It is also reset at
     * the start of each request.
     */
    private boolean isShow = false;
    /**
     * Placement id parsed from the second field of adIdVals. The InMobiInterstitial constructor
     * takes it as a number rather than a string.
     */
    private Long mPid;

    public InmobiVideoAdapter(Context context, AdPlatConfig platConfig, AdConfigListener adViewListener, AdzSlotConfig adzConfig) {
        super(context, platConfig, adViewListener, adzConfig);
    }

    @Override
    public boolean isLoaded() {
        return mVideoAd!=null && mVideoAd.isReady();
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Drops the references to the listener and the ad. After this, isLoaded returns false.
        if (adListener != null){
            adListener = null;
        }
        if (mVideoAd != null){
            mVideoAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        // Clearing isShow first lets startShowAd work for the new request even if the previous ad
        // never reported a dismiss.
        isShow = false;
        log("广告开始");
        String[]splits = adPlatConfig.adIdVals.split(",");
        if(splits.length < 2){
            return false;
        }

        String appId = splits[0];
        mPid = Encoder.parseLong(splits[1], 0L);
        log("pid : " + mPid);

        InmobiSdkManager.getInstance().initSDK(ctx, appId, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVideoAd = new InMobiInterstitial(ctx, mPid, adListener);
                        mVideoAd.load();
                    }
                });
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

        // While an ad is on screen, repeated show requests return here without calling show again.
        if(isShow){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isLoaded()){
                    mVideoAd.show();
                }
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Field initializer that runs after the super constructor. The same listener instance is
     * reused for every interstitial built in startRequestAd.
     */
    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onAdClickeds");
            notifyClickAd();
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            log("onAdWillDisplay");
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            isShow = true;
            log("onAdDisplayed");
            notifyVideoStarted();
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            log(" onAdDisplayFailed ");
            // No code or message is available from this callback, so 0 and an empty string are
            // passed.
            notifyShowAdError(0,"");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onAdDismissed");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            log("onRewardsUnlocked");
            // Completion is reported before the reward, so the caller sees the video finish first.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            isShow = false;
            log("onUserLeftApplication");
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            // Only logs. The request outcome is reported from onAdLoadSucceeded, not from here.
            log(" onAdFetchSuccessful " + (adMetaInfo != null ? adMetaInfo.getBid() / 1000.0 : ""));
        }

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            // A load that finishes after requestTimeOut has marked the request timed out is
            // ignored, as is one that finishes when the activity is gone.
            if (isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadSucceeded");
            if (adMetaInfo != null){
                String creativeId = adMetaInfo.getCreativeID();
                log("creativeId:" + creativeId);
                // The creative id is stored before the success or failure notification below.
                setCreativeId(creativeId);
            }

            if (isBidding()){
                if (adMetaInfo != null && adMetaInfo.getBid() > 0){
                    // The bid is divided by 1000 to get the reported ecpm. For example, a bid of
                    // 2500 is reported as 2.5. A missing or zero bid fails the request instead.
                    double ecpm = adMetaInfo.getBid() / 1000.0;
                    log("ecpm:" + ecpm);
                    notifyRequestAdSuccess(ecpm);
                }else {
                    notifyRequestAdFail("bidding price null");
                }
            }else {
                notifyRequestAdSuccess();
            }

        }

        @Override
        public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            // Only logs. Failures are reported from onAdLoadFailed, which applies the timeout and
            // activity checks.
            log("onAdLoadFailed");
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (isTimeOut){
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed " + inMobiAdRequestStatus.getMessage());
            notifyRequestAdFail(inMobiAdRequestStatus.getMessage());
        }
    };

    private void log(String msg) {
        // The log prefix changes with isBidding(), so the two modes can be told apart in the
        // output.
        String tag = isBidding() ? adPlatConfig.platId + "------Inmobi C2S Video " : adPlatConfig.platId + "------Inmobi Video ";
        AdLog.LogDByDebug(tag + msg);
    }
}
