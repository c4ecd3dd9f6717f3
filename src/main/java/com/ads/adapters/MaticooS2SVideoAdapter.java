/*
 * Handles a server-to-server bid for a rewarded video. preLoadBid builds a BidRequest with the app
 * and placement IDs, a bidding token and an optional floor price. The outcome comes back through
 * onBidResult, which keeps the BidResult, takes its bid ID as requestId and reports the price.
 * startRequestAd loads the video for that requestId, receiveBidResult passes on the stored win and
 * loss URLs, and startShowAd plays the video once it is ready. placementId, requestId and
 * resultBidder are shared state, so preLoadBid and onBidResult must come first.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import bid.BidRequest;
import bid.BidResult;
import adzconfig.AdzSlotConfig;
import config.AdPlatConfig;
import config.AdConfigListener;
import app.ads.AdLog;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

public class MaticooS2SVideoAdapter extends AdPlatformAdapter {
    public static final int ADPLAT_S2S_ID = 256;//平台id

    private String requestId;
    private final static String TAG = "------ZMaticoo S2S Video ";
    private String placementId;
    /**
     * Once set it is never cleared, so each adapter instance reports at most one show error.
     */
    private boolean isReportShowError = false;
    private BidResult resultBidder;

    public MaticooS2SVideoAdapter(Context context, AdPlatConfig adConfig, AdConfigListener adConfigListener, AdzSlotConfig adzConfig) {
        super(context, adConfig, adConfigListener, adzConfig);
    }

    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


    @Override
    public boolean isLoaded() {
        // Readiness is looked up by placementId, which is set only in preLoadBid once the SDK is
        // initialized.
        return RewardedVideoAd.isReady(placementId);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // An empty bid ID makes startRequestAd return false.
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        RewardedVideoAd.destroy(placementId);
        mRewardedVideoListener = null;
    }

    //s2s-预请求
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) return null;
        if (!MaticooSdkManager.getInstance().isInit()) {
            // When the SDK is not yet initialized, this starts initialization and returns null, so
            // no bid is made this round.
            MaticooSdkManager.getInstance().initSDK(ctx, ids[0], null);
            return null;
        }
        placementId = ids[1];
        // 用于Token计算的当前时间戳
        long timestamp = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, timestamp);
        BidRequest bidRequest = new BidRequest()
                .setAppId(ids[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(adPlatConfig.platId + "")
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // 开启底价场景
        String s2s_return_floor_price = adzConfig.customParams.get("s2s_return_floor_price");
        // The floor is on unless the parameter is exactly "0". TextUtils.equals treats a missing
        // (null) value as not equal, so an absent parameter or "1" sends a floor, and only "0"
        // does not.
        boolean isS2Sfloorprice = !TextUtils.equals(s2s_return_floor_price, "0");
        if (isS2Sfloorprice) {
            bidRequest.setS2s_return_floor_price(isS2Sfloorprice);
            // 将Cpm底价传给投放广告源
            // The configured price is sent as the floor, in USD.
            bidRequest.setBidFloor(getConfigAdPrice());
            // 设置底价货币
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> params) {
        super.receiveBidResult(isWin, price, reason, params);
        if(resultBidder==null){
            return;
        }
        // Nothing is reported unless onBidResult has stored a bid result.
        notifyDisplayWinner(isWin,resultBidder.getNurl(),resultBidder.getLurl(),price,reason);
    }

    //请求广告
    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) return false;
        // Without a bid ID from onBidResult, no load is attempted.
        if (TextUtils.isEmpty(requestId)) return false;
        log("startRequestAd ");
        loadVideo();
        return true;
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is registered for the placement before the load, so load callbacks reach
        // this adapter.
        RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
        RewardedVideoAd.loadAd(placementId, requestId);
    }

    /**
     * Rewarded video listener.
     */
    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(final String placementId) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(final String placementId, final Error error) {
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode()
                        + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + errMsg);
            notifyRequestAdFail(errMsg);
        }


        @Override
        public void onRewardedVideoAdStarted(final String placementId) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdRewarded(String placement) {
            log("onRewardedVideoAdRewarded ");
            // A reward reports both the reward and completion; the separate completed callback
            // does nothing.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }

        @Override
        public void onRewardedVideoAdShowed(String placement) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(String placement, Error error) {
            log("onRewardedVideoAdShowFailed ");
            // Keeps repeated show failures from being reported more than once.
            if(isReportShowError){
                return;
            }
            isReportShowError=true;
            notifyShowAdError(error.getCode(),error.getMessage());

        }

        @Override
        public void onRewardedVideoAdClicked(String placement) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();

        }

        @Override
        public void onRewardedVideoAdCompleted(String placement) {

        }

        @Override
        public void onRewardedVideoAdClosed(String placement) {
            log("onRewardedVideoAdClosed ");
            notifyCloseVideoAd();

        }
    };

    //渲染广告
    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the video is not ready, nothing is shown and no error is reported.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(placementId);
                }

            }
        });
    }
}
