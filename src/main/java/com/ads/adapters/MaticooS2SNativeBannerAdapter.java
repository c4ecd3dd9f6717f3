/*
 * Loads a Maticoo native ad won through server-to-server bidding and presents it as a banner.
 * preLoadBid and onBidResult follow the same bid flow as the interstitial adapter, with no floor
 * price, and the stored bid id is handed to the native loader in loadBanner. A successful load
 * does not report success directly: renderBannerView builds a NativeBannerView, binds the ad to it
 * and caches it, and only then calls notifyRequestAdSuccess. startShowAd adds that cached view to
 * the container, and onFinishClearCache removes and drops it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AdLog;
import app.util3.AppIdProvider;
import adzconfig.AdzSlotConfig;
import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import banner.NativeBannerView;
import bid.BidRequest;
import bid.BidResult;
import config.AdConfigListener;
import config.AdPlatConfig;

public class MaticooS2SNativeBannerAdapter extends BannerAdapterBase {

    public static final int ADPLAT_S2S_ID = 257;
    private static final String TAG = "------ZMaticoo S2S NativeBanner ";
    private NativeAd mNativeAd;
    private NativeBannerView mNativeBannerView;

    private String placementId;
    /**
     * Comes from the winning bid, and startRequestAd will not load while it is empty.
     */
    private String requestId;

    private BidResult resultBidder;
    /**
     * Set on the first display failure and never reset, so later failures are ignored.
     */
    private boolean isReportShowError = false;
    public MaticooS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdConfigListener listener, AdzSlotConfig adzConfig) {
        super(viewGroup, context, adPlatConfig, listener, adzConfig);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] idVals = adPlatConfig.adIdVals.split(",");
        // adIdVals must hold "appId,placementId", otherwise no bid is made.
        if (idVals.length < 2) {
            return null;
        }
        // An uninitialized SDK gets an init call with no listener, and this round returns no bid.
        if (!MaticooSdkManager.getInstance().isInit()) {
            MaticooSdkManager.getInstance().initSDK(ctx, idVals[0], null);
            return null;
        }
        placementId = idVals[1];
        long currentTimestamp = System.currentTimeMillis();
        String bidToken = MaticooAds.getBiddingToken(placementId, currentTimestamp);
        return new BidRequest().setAppId(idVals[0]).setPlacementId(placementId).setPlatId("163").setAdzTag(adPlatConfig.platId + "")
                .setToken(bidToken).setTimestamp(currentTimestamp).setzKey(adzConfig.adzCode).setAdzType(adzConfig.adzType);
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> params) {
        super.receiveBidResult(isWin, price, reason, params);
        // The notice URLs come from the stored bid, so nothing is sent if no bid result arrived.
        if (resultBidder == null) return;
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), price, reason);
    }

    @Override
    public void onBidResult(BidResult result) {
        log(" onBidResult");
        resultBidder = result;
        // The bid id is kept for loadBanner's request options.
        requestId = resultBidder.getBidId();
        notifyBidPrice(result.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        // Clearing the cached view means startShowAd adds nothing until a new load renders again.
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }

        if (cacheNativeBannerView != null) {
            cacheNativeBannerView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing() || TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        // Returns true once the load has started, and the result comes later through the listener
        // and render callbacks.
        loadBanner(placementId);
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
                // Only a view that rendered successfully is added, using the base class's
                // addAdView.
                if (cacheNativeBannerView != null) {
                    mNativeBannerView = cacheNativeBannerView;
                    addAdView(mNativeBannerView);
                }
            }
        });
    }

    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId, NativeAd nativeAd) {
            // A success callback with a null ad is treated as a load failure.
            if (nativeAd != null) {
                mNativeAd = nativeAd;
                log("onAdLoadSuccess ");
                // Success is not reported here. renderBannerView reports it only after the view
                // has rendered.
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }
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
        public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
            log("onAdDisplayFailed ");
            if (isReportShowError) return;
            isReportShowError = true;
            // Unlike load failures, error is read here without a null check.
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String placementId) {
        }
    };

    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private void loadBanner(String placementId) {
        // The bid id ties this load to the won bid. The 100x56 ad size matches the media view
        // size, which is set in dp in renderBannerView.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setRequestId(requestId)
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(MaticooSdkManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();
        // Video creatives start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        AdLoader adLoader = new AdLoader.Builder(ctx, placementId).setNativeAdOptions(nativeAdOptions).setVideoOptions(videoOptions).build();
        adLoader.loadAd();
    }

    /**
     * Assigned only in onRenderSuccess. Both startShowAd and onFinishClearCache depend on it.
     */
    private NativeBannerView cacheNativeBannerView = null;

    private void renderBannerView(NativeAd nativeAd) {
        // If the Activity is gone, rendering is skipped and neither success nor failure is
        // reported.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        NativeAdView nativeAdView = new NativeAdView(ctx);
        nativeAdView.setNativeAd(nativeAd);

        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent());

        // The title, description and call-to-action views start empty and are given to the builder
        // with their text. They also become the click targets registered after rendering.
        TextView titleView = new TextView(ctx);

        TextView descView = new TextView(ctx);

        TextView actionView = new TextView(ctx);

        new NativeBannerView.Builder()
                .setNativeAdLayout(nativeAdView)
                .setMediaView(mediaView)
                .setTitle(nativeAd.getHeadline())
                .setTitleView(titleView)
                .setDesc(nativeAd.getBody())
                .setDescView(descView)
                .setCtaText(nativeAd.getCallToAction())
                .setActionView(actionView)
                .setRenderType(1)
                .setMediaLayoutType(1)
                .setMediaH(AppIdProvider.dip2px(ctx, 56f))
                .setMediaW(AppIdProvider.dip2px(ctx, 100f))
                .build(ctx).render(new NativeBannerView.NativeBannerRenderListener() {
                    @Override
                    public void onRenderSuccess(NativeBannerView nativeBannerView) {
                        log("onRenderSuccess ");
                        cacheNativeBannerView = nativeBannerView;
                        List<View> clickView = new ArrayList<>();
                        clickView.add(titleView);
                        clickView.add(descView);
                        clickView.add(actionView);
                        // The ad is bound to the rendered view, with the media view and the three
                        // text views as click targets, before success is reported, so any view
                        // that can be shown is already interactive.
                        nativeAd.registerViewForInteraction(cacheNativeBannerView, mediaView, clickView);
                        notifyRequestAdSuccess();
                    }

                    @Override
                    public void onRenderFail(String msg) {
                        // A render failure fails the whole request, even though the ad itself
                        // loaded.
                        notifyRequestAdFail(msg);
                        log("onRenderFail " + msg);
                    }
                });
    }
}
