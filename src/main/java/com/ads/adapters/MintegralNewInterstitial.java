/*
 * Adapts the MBridge new-interstitial handler to InterstitialAdapterBase. startRequestAd reads the
 * unit id from the third config field and initialises the SDK through MintegralInitManager with
 * the whole config string. loadVideo then creates or reuses a handler on the UI thread and either
 * reports an ad that is already ready or starts a load. Readiness is always read from the handler
 * itself, not from a flag, and the request id is stored as the creative id before success is
 * reported. onFinishClearCache detaches and drops the handler.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Mintegral 新插屏广告
 */
public class MintegralNewInterstitial extends InterstitialAdapterBase {

    /**
     * Rewritten on every log call with the configured platform id prefix.
     */
    private static String TAG = "661------Mintegral New Inters ";

    /**
     * 通道平台号
     * */
    public static final int ADPLAT_ID = 661;
    public static final int ADPLAT_ID2 = 804;
    /**
     * Unit id the current handler was built for; loadVideo compares against it to decide whether
     * to reuse the handler.
     */
    private String mPid;

    /**
     * Null before the first load, and again after a show failure or a cache clear; isLoaded and
     * startShowAd treat null as not ready.
     */
    private MBNewInterstitialHandler interHandler = null;

    public MintegralNewInterstitial(Context context, config.AdPlatConfig adConfig, config.AdConfigListener listener, adzconfig.AdzSlotConfig adzConfig) {
        super(context, adConfig, listener, adzConfig);

    }

    private NewInterstitialListener videoListener  = new NewInterstitialListener() {

        @Override
        public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            // Campaign success is only logged; the request counts as successful only when
            // resources finish loading.
            log("onLoadCampaignSuccess:" + mBridgeIds);
        }

        @Override
        public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            log("onResourceLoadSuccess 请求成功" + mBridgeIds);

            // Success is reported only if the handler exists and says it is ready; any other case
            // is reported as a failure.
            if (interHandler != null && interHandler.isReady()) {
                String requestId = interHandler.getRequestId();
                String creativeIdWithUnitId = interHandler.getCreativeIdWithUnitId();
                log("creativeId:"+requestId);
                log(" creativeIdWithUnitId:"+creativeIdWithUnitId);
                // The request id is used as the creative id, and creativeIdWithUnitId is only
                // logged.
                setCreativeId(requestId);
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("虽然返回成功，实际失败");
            }
        }

        @Override
        public void onResourceLoadFail(MBridgeIds mBridgeIds, String message) {
            log("id: " + mBridgeIds + "onResourceLoadFail 请求失败 errorCode :" + message);
            notifyRequestAdFail(message);
        }

        @Override
        public void onAdShow(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds +" onAdShow 展示广告");
            notifyShowAd();
        }

        @Override
        public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            log(" onAdClose 广播广告 " + mBridgeIds);
            notifyCloseAd();
        }

        @Override
        public void onShowFail(MBridgeIds mBridgeIds, String message) {
            log("id: " + mBridgeIds + " onShowFail 展示失败" + message);
            if (interHandler != null) {
                // Dropping the handler makes isLoaded false and forces the next loadVideo to build
                // a new one.
                interHandler = null;
            }
            notifyShowAdError(0, message);
            notifyCloseAd();
        }

        @Override
        public void onVideoComplete(MBridgeIds mBridgeIds) {
            // Completion is only logged; this interstitial sends no completion or reward event.
            log(" onVideoComplete 视频播放完成" + mBridgeIds);

        }

        @Override
        public void onAdClicked(MBridgeIds mBridgeIds) {
            log(" onAdClicked 点击广告" + mBridgeIds);
            notifyClickAd();
        }

        @Override
        public void onEndcardShow(MBridgeIds mBridgeIds) {
            log(" ==onEndcardShow==" + mBridgeIds);
        }

        @Override
        public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            // Only logged; the close itself is reported through onAdClose.
            log(" ==onAdCloseWithNIReward==  MBridgeIds :" + mBridgeIds);
        }

    };





    /**
     * 加载广告
     */
    private void loadVideo(final String unitid) {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A new handler is built when there is none or the unit id changed. Loading "u1"
                // and then "u2" replaces the handler, while loading "u1" twice reuses it.
                if (interHandler == null || !unitid.equals(mPid)) {
                    interHandler = new MBNewInterstitialHandler(ctx, "", unitid);
                    interHandler.setInterstitialVideoListener(videoListener);
                }
                mPid = unitid;

                // A reused handler that is still ready reports success at once without loading
                // again.
                if (interHandler.isReady()) {

                    log(" loadVideo isReady ");
                    String requestId = interHandler.getRequestId();

                    log("creativeId:"+requestId);
                    setCreativeId(requestId);
                    notifyRequestAdSuccess();
                } else {
                    log("loadVideo noReady");
                       interHandler.load();
                }
            }
        });
    }


    @Override
    public boolean isLoaded() {
        // Read live from the handler, so it turns false as soon as the handler is dropped or stops
        // being ready.
        if (interHandler != null && interHandler.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");

        if (videoListener != null) {
            videoListener = null;
        }
        if (interHandler != null) {
            interHandler.setInterstitialVideoListener(null);
            interHandler = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {
        log(" 广告开始");

        // At least three comma fields are needed, and only the third is the unit id: "a,b,c" gives
        // "c", while "a,b" returns false. The full string is still what is passed to initSDK.
        String parts[] = adPlatConfig.adIdVals.split(",");
        if (parts.length < 3) {
            return false;
        }
        final String unitid = parts[2];
        log(" unitid: " + unitid);


        if (TextUtils.isEmpty(unitid)) {
            return false;
        }

        // The cast requires ctx to be an Activity; a null or finishing one rejects the request.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return false;
        }

        MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                loadVideo(unitid);
            }

            @Override
            public void onInitFail(Object error) {
                notifyRequestAdFail(String.valueOf(error));
            }
        });

        // True only means the request was started; the result arrives through videoListener, or as
        // a failure when init fails.
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows only when the handler is ready; otherwise the posted runnable does nothing
                // and no event is sent.
                if (interHandler != null && interHandler.isReady()) {
                    interHandler.show();
                }
            }
        });

    }

    private void log(String msg){
         TAG = adPlatConfig.platId + "------Mintegral New Inters ";
        app.ads.AdLog.LogDByDebug(TAG + msg);
    }
}
