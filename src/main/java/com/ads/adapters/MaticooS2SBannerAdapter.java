/*
 * Runs a server-to-server bidding banner for the Maticoo SDK. preLoadBid builds a bid request that
 * carries a bidding token. onBidResult stores the result and reports its price, and
 * receiveBidResult forwards the win or loss with the result's notice urls. Only after a bid id is
 * stored does startRequestAd load a banner for it. The ready view is cached, and startShowAd
 * attaches it to the root view. placementId, requestId, resultBidder and cacheView carry state
 * between these steps, so the steps must run in that order.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdLog;
import adzconfig.AdzSlotConfig;
import bid.BidRequest;
import bid.BidResult;
import config.AdConfigListener;
import config.AdPlatConfig;
import statistics.ReportUtils;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

public class MaticooS2SBannerAdapter extends BannerAdapterBase {
    private static final String TAG = "------ZMaticoo S2S Banner ";
    // 广告平台id
    public static final int ADPLAT_S2S_ID = 256;

    private String placementId;
    private BannerAd mBannerAd;
    private View cacheView = null;

    private String requestId;
    private BidResult resultBidder;
    /**
     * Set on the first show failure and never reset in this class, so at most one show error is
     * reported per adapter instance.
     */
    private boolean isReportShowError = false;
    public MaticooS2SBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig adPlatConfig, AdConfigListener adListener,
                                   AdzSlotConfig adzConfig) {
        super(rootView, ctx, adPlatConfig, adListener, adzConfig);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        // The banner is removed and destroyed only when the root view is also present. cacheView
        // is dropped either way.
        if (mBannerAd != null && rootView != null) {
            rootView.removeView(mBannerAd);
            mBannerAd.destroy();
            mBannerAd = null;
        }

        if (cacheView != null) cacheView = null;
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            return null;
        }
        // If the SDK is not yet initialized, init is started and null is returned, so this call
        // makes no bid. A later call made after init builds the request.
        if (!MaticooSdkManager.getInstance().isInit()) {
            MaticooSdkManager.getInstance().initSDK(ctx, idVals[0], null);
            return null;
        }
        placementId = idVals[1];
        // One timestamp serves both the token and the request, so the two match.
        long currentTimeMillis = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, currentTimeMillis);
        return new BidRequest()
                .setAppId(idVals[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag(""+adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(currentTimeMillis)
                .setzKey(this.adzConfig.adzCode)
                .setAdzType(this.adzConfig.adzType);
    }

    @Override
    public void onBidResult(BidResult bidResult) {
        log(" onBidResult");
        // bidResult is dereferenced directly, so it must be non-null. Its bid id becomes
        // requestId, which gates startRequestAd and is passed to loadAd.
        resultBidder = bidResult;
        this.requestId = resultBidder.getBidId();
        notifyBidPrice(bidResult.getPrice());
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> params) {
        // The base handling always runs. The win or loss is forwarded only when a bid result was
        // stored.
        super.receiveBidResult(isWin, price, reason, params);
        if (resultBidder == null) {
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, reason);
    }

    @Override
    public boolean startRequestAd() {
        // Without a bid id from onBidResult there is nothing to load, so the request is refused.
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(this.requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadBanner(placementId);
        return true;
    }

    private void loadBanner(String placementId) {
        // Auto refresh is off, so each request loads one banner for the bid.
        BannerAdOptions bannerAdOptions = new BannerAdOptions.Builder(placementId).setAutoRefresh(false).build();
        mBannerAd = new BannerAd(ctx, bannerAdOptions);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd(this.requestId);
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
                // cacheView is set only in onBannerAdReady, so nothing is shown before a
                // successful load.
                if (cacheView != null) showBannerView(cacheView);
            }
        });
    }


    private void showBannerView(View bannerView) {
        try {
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException, so the view is detached first.
            if (bannerView.getParent() != null) {
                ViewGroup vg = (ViewGroup) bannerView.getParent();
                vg.removeView(bannerView);
            }
            addAdView(bannerView);
        } catch (Exception e) {
            log("showBannerView Exception " + e.getMessage());
            ReportUtils.reportError(new Throwable("show " + "zmaticoo" + " banner error " + e.toString()));
        }
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void onBannerAdShow(String placement) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdClicked(String placement) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdReady(String placement, View bannerView) {

            // A ready callback with a null view is reported as a load failure.
            if (bannerView != null) {
                cacheView = bannerView;
                log("onBannerAdReady ");
                //加载成功
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                //加载失败
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdFailed(String placement, com.maticoo.sdk.ad.utils.error.Error error) {
            String message = "";
            // The error code and message are only logged. The failure itself is reported with an
            // empty message.
            if (error != null) {
                message = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onBannerAdFailed " + message);
            //加载失败
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdClosed(String placement) {
        }

        @Override
        public void onBannerAdShowFailed(String placement, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onBannerAdShowFailed ");
            if(isReportShowError){
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }

    };

    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
