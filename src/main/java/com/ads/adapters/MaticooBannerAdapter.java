/*
 * Adapts a Maticoo banner to the shared banner base class. startRequestAd splits the configured
 * ids and starts SDK initialization on first use. Once the SDK is ready, it builds a
 * non-refreshing BannerAd whose listener stores the returned view and reports load success or
 * failure. startShowAd later places that stored view into the container on the UI thread, and
 * onFinishClearCache detaches and destroys the SDK object. The bannerView field carries the loaded
 * view from the load callback to the show call.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adzconfig.AdzSlotConfig;
import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.ad.utils.error.Error;
import config.AdConfigListener;
import config.AdPlatConfig;
import app.ads.AdLog;
import statistics.ReportUtils;

public class MaticooBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 258;
    private static final String TAG = "------ZMaticoo Banner ";
    private View bannerView;
    private BannerAd mBannerAd;
    /**
     * One-shot flag: after the first show failure has been reported, later show failures are only
     * logged, because nothing in this class sets it back to false.
     */
    private boolean isReportShowError = false;

    public MaticooBannerAdapter(ViewGroup viewGroup,
            Context context,
            AdPlatConfig adPlatConfig,
            AdConfigListener adConfigListener,
            AdzSlotConfig adzConfig) {
        super(viewGroup, context, adPlatConfig, adConfigListener, adzConfig);
    }

    private void loadBanner(String adId) {

        // Auto refresh is off, so each new banner comes only from an explicit startRequestAd call.
        BannerAdOptions options = new BannerAdOptions.Builder(adId)
                .setAutoRefresh(false)
                .build();

        mBannerAd = new BannerAd(ctx, options);
        mBannerAd.setAdListener(mBannerAdListener);
        mBannerAd.loadAd();
    }

    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private BannerAdListener mBannerAdListener = new BannerAdListener() {

        @Override
        public void onBannerAdShow(String placementId) {
            log("onBannerAdShow ");
            notifyShowAd();
        }

        @Override
        public void onBannerAdClicked(String placementId) {
            log("onBannerAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onBannerAdReady(String placementId, View bannerView) {

            // A ready callback without a view counts as a failed request, so a null view is never
            // stored for startShowAd to show.
            if (bannerView != null) {
                log("onBannerAdReady ");
                MaticooBannerAdapter.this.bannerView = bannerView;
                notifyRequestAdSuccess();
            } else {
                log("onBannerAdFailed ");
                notifyRequestAdFail("view is null");
            }
        }

        @Override
        public void onBannerAdFailed(String placementId, Error error) {
            String errMsg = error != null ? "errcode: " + error.getCode() + " errMsg: " + error.getMessage() : "";
            log("onBannerAdFailed " + errMsg);
            // The SDK error text is only logged, and the base class receives an empty failure
            // reason.
            notifyRequestAdFail("");
        }

        @Override
        public void onBannerAdClosed(String placementId) {
            log("onBannerAdClosed: " + placementId);
        }

        @Override
        public void onBannerAdShowFailed(String placeMentId, Error error) {
            log("onBannerAdShowFailed: " + error.getCode() + ", message: " + error.getMessage());
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }
    };

    @Override
    public boolean startRequestAd() {
        // ctx is cast to Activity, so it must be one, and a finishing Activity gets no request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        // adIdVals holds "appId,bannerAdId"
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appId = idVals[0];
        String bannerAdId = idVals[1];
        // While the SDK is not initialized, this call only starts initialization and reports no
        // request. A later call, once isInit() is true, loads the banner.
        if (!MaticooSdkManager.getInstance().isInit()){
            MaticooSdkManager.getInstance().initSDK(ctx, appId, null);
            return false;
        }else {
            loadBanner(bannerAdId);
        }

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
                if (bannerView != null) {
                    showBannerView(bannerView);
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache ");
        if (mBannerAd != null) {

            // Removal and destroy happen only while rootView exists. mBannerAd is passed to
            // removeView, so it is handled as a View here.
            if (rootView != null) {
                rootView.removeView(mBannerAd);
                mBannerAd.destroy();
                mBannerAd = null;
            }
        }

        if (bannerView != null) {
            bannerView = null;
        }
    }

    private void showBannerView(View bannerView) {
        try {
            // A View can have only one parent, so it is detached from any earlier container before
            // addAdView. Any exception is logged and reported instead of propagating to the
            // caller.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            addAdView( bannerView);
        } catch (Exception e) {
            log("showBannerView Exception " + e.getMessage());
            ReportUtils.reportError(new Throwable("show zmaticoo banner error " + e.toString()));
        }

    }
}
