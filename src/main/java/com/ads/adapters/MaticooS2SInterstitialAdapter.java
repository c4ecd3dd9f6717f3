/*
 * Runs a server-to-server bidding interstitial on the Maticoo SDK. preLoadBid builds a BidRequest
 * that carries a bidding token for the placement. onBidResult stores the returned bid, and its bid
 * id becomes the request id that startRequestAd passes to the SDK load. receiveBidResult forwards
 * the win or loss together with the bid's notice URLs. Every SDK call goes through the static
 * InterstitialAd API keyed by placementId, so preLoadBid must have set placementId before loading,
 * readiness checks or showing mean anything.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.ads.AdLog;
import adzconfig.AdzSlotConfig;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

import bid.BidRequest;
import bid.BidResult;
import config.AdConfigListener;
import config.AdPlatConfig;

public class MaticooS2SInterstitialAdapter extends InterstitialAdapterBase {

    private static final String TAG = "------ZMaticoo S2S Interstitial ";

    public static final int ADPLAT_S2S_ID = 256;

    private String placementId;
    private String requestId;

    /**
     * Stays null until onBidResult runs, and until then receiveBidResult skips the win or loss
     * notification.
     */
    private BidResult resultBidder;

    /**
     * Set once and never reset within this instance, so at most one display failure is ever
     * reported.
     */
    private boolean isReportShowError = false;

    public MaticooS2SInterstitialAdapter(Context ctx, AdPlatConfig adPlatConfig, AdConfigListener listener, AdzSlotConfig adzConfig) {
        super(ctx, adPlatConfig, listener, adzConfig);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] idVals = adPlatConfig.adIdVals.split(",");
        // Needs "appId,placementId". With fewer parts no bid is made.
        if (idVals.length < 2) {
            return null;
        }
        // When the SDK is not initialized yet, this starts initialization with no listener and
        // returns no bid for this round. A later call made after init completes can bid.
        if (!MaticooSdkManager.getInstance().isInit()) {
            MaticooSdkManager.getInstance().initSDK(ctx, idVals[0], null);
            return null;
        }
        placementId = idVals[1];
        long currentTimestamp = System.currentTimeMillis();
        // The token and the BidRequest use the same timestamp.
        String bidToken = MaticooAds.getBiddingToken(placementId, currentTimestamp);
        BidRequest bidRequest = new BidRequest().setAppId(idVals[0]).setPlacementId(placementId).setPlatId("163").setAdzTag(adPlatConfig.platId + "")
                .setToken(bidToken).setTimestamp(currentTimestamp).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom param is exactly "0". An absent key yields null, and
        // TextUtils.equals(null, "0") is false, so the floor is included by default.
        boolean s2s_return_floor_price = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (s2s_return_floor_price) {
            bidRequest.setS2s_return_floor_price(true);
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> params) {
        // The base class handles the result first. The notice URLs then come from the stored bid.
        super.receiveBidResult(isWin, price, reason, params);
        if (resultBidder == null) return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, reason);
    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");
        resultBidder = result;
        // The bid id is kept as requestId, and startRequestAd refuses to load while it is empty.
        requestId = resultBidder.getBidId();
        notifyBidPrice(result.getPrice());
    }

    @Override
    public boolean isLoaded() {
        return InterstitialAd.isReady(placementId);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        InterstitialAd.destroy(placementId);
        mInterstitialAdListener = null;
    }

    private void loadInter() {
        // The listener is registered for the placement before loading so that load callbacks reach
        // this adapter.
        InterstitialAd.setAdListener(placementId, mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + errMsg);
            notifyRequestAdFail(errMsg);
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            String errMsg = "";
            if (error != null) {
                errMsg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + errMsg);
            // Only the first display failure is reported. It sends both an error and a close, so
            // the caller treats the show as ended, and later failures are only logged.
            if (isReportShowError) return;
            isReportShowError = true;
            notifyShowAdError(0, errMsg);
            notifyCloseAd();
        }

        @Override
        public void onAdClosed(String placementId) {
            log("onAdClosed ");
            notifyCloseAd();
        }
    };

    @Override
    public boolean startRequestAd() {
        // Without a bid id from onBidResult no load is attempted and false is returned.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }

        log("startRequestAd ");
        loadInter();

        return true;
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
                // Showing goes by placement id, so it shows whatever the SDK has ready for that
                // placement.
                if (isLoaded()) {
                    InterstitialAd.showAd(placementId);
                }
            }
        });
    }

    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
