/*
 * Builds a banner from a Maticoo native ad. startRequestAd parses the app id and placement id and
 * requires MaticooSdkManager to be initialised. loadBanner then requests a 100x56 native ad with
 * muted video. On load, the ad is kept in mNativeAd, and renderBannerView assembles a
 * NativeBannerView from its media, headline, body and call-to-action. Only a successful render
 * stores cacheBannerView and reports request success. startShowAd then adds cacheBannerView, and
 * onFinishClearCache removes it, destroys the native ad and drops the cached view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import banner.NativeBannerView;
import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;
import app.util3.AppIdProvider;

import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdLog;

public class MaticooNativeBanner extends BannerAdapterBase {
    private final static String TAG = "------ZMaticoo NativeBanner ";
    public static final int ADPLAT_ID = 259;

    private NativeAd mNativeAd;

    private NativeAdListener mNativeAdListener;
    /**
     * Set on the first display failure and never cleared in this class, so each adapter instance
     * reports at most one show error.
     */
    private boolean isReportShowError = false;


    private NativeBannerView mNativeBannerView;
    /**
     * Holds the rendered banner; it is set only in onRenderSuccess and read by startShowAd.
     */
    private NativeBannerView cacheBannerView;


    public MaticooNativeBanner(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdConfigListener adConfigListener, AdzSlotConfig adzConfig) {
        super(viewGroup, context, adPlatConfig, adConfigListener, adzConfig);

        // Created in the constructor because loadBanner hands this field to the SDK options on
        // every load.
        mNativeAdListener = new NativeAdListenerAdapter();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        mNativeAdListener = null;
        if (rootView != null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView = null;
        }
        // The native ad is destroyed, and both references are dropped so that startShowAd finds
        // nothing to add.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (cacheBannerView != null) {
            cacheBannerView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log("startRequestAd ");
        String[] idVals = adPlatConfig.adIdVals.split(",");
        // Expects "appid,pid"; the placement id stays local and is passed straight to loadBanner.
        if (idVals.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appid = idVals[0];
        String pid = idVals[1];

        // Without a ready SDK, initialisation is started with no listener and false is returned;
        // the load happens only on a later request.
        if (!MaticooSdkManager.getInstance().isInit()) {
            MaticooSdkManager.getInstance().initSDK(ctx, appid, null);
            return false;
        }
        loadBanner(pid);

        // Returning true only means the load was issued; the result comes through
        // NativeAdListenerAdapter and then the render callback.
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
                // No view is added until a render has succeeded.
                if (cacheBannerView != null) {
                    mNativeBannerView = cacheBannerView;
                    addAdView(mNativeBannerView);
                }
            }
        });
    }

    //打印日志
    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    private void loadBanner(String pid) {
        // The requested size matches the 100x56 dp media area used in renderBannerView; the
        // required elements come from the shared SDK manager.
        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder()
                .setAdSize(new AdSize(100, 56))
                .setRequiredElements(MaticooSdkManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        AdLoader adLoader = new AdLoader.Builder(ctx, pid)
                .setNativeAdOptions(nativeAdOptions)
                .setVideoOptions(videoOptions)
                .build();
        adLoader.loadAd();
    }

    private class NativeAdListenerAdapter implements NativeAdListener {

        @Override
        public void onAdLoadSuccess(String adId, NativeAd nativeAd) {
            // A null ad in a success callback is reported as a request failure.
            if (nativeAd != null) {
                mNativeAd = nativeAd;
                log("onAdLoadSuccess ");
                // Success is not reported here; it waits for the render to finish.
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }

        }

        @Override
        public void onAdLoadFailed(String adId, Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed(String adId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String adId, Error error) {
            log("onAdDisplayFailed ");
            // Later display failures are only logged.
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onAdClicked(String adId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String adId) {

        }
    }

    private void renderBannerView(NativeAd nativeAd) {
        // When the Activity is gone, the ad is neither rendered nor reported, so the request ends
        // without any result.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        // The three TextViews are given to the builder together with the headline, body and
        // call-to-action text. After the render they are reused as the clickable views.
        final NativeAdView nativeAdView = new NativeAdView(ctx);
        nativeAdView.setNativeAd(nativeAd);
        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent());
        TextView tvTitle = new TextView(ctx);
        TextView tvDesc = new TextView(ctx);
        TextView tvAction = new TextView(ctx);
        // The media area is sized 100x56 dp through dip2px, matching the AdSize requested in
        // loadBanner.
        new NativeBannerView.Builder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdView)
                .setMediaView(mediaView)
                .setTitle(nativeAd.getHeadline())
                .setTitleView(tvTitle)
                .setDesc(nativeAd.getBody())
                .setDescView(tvDesc)
                .setCtaText(nativeAd.getCallToAction())
                .setActionView(tvAction)
                .setMediaLayoutType(1)
                .setMediaH(AppIdProvider.dip2px(ctx, 56))
                .setMediaW(AppIdProvider.dip2px(ctx, 100))
                .build(ctx).render(new NativeBannerView.NativeBannerRenderListener() {
                    @Override
                    public void onRenderFail(String msg) {
                        // A render failure counts as a failed request.
                        notifyRequestAdFail(msg);
                        log("onRenderFail " + msg);
                    }

                    @Override
                    public void onRenderSuccess(NativeBannerView view) {
                        cacheBannerView = view;
                        List<View> clickableViewList = new ArrayList<>();
                        clickableViewList.add(tvTitle);
                        clickableViewList.add(tvDesc);
                        clickableViewList.add(tvAction);
                        // The title, description and action views are registered with the native
                        // ad together with the media view, as its interactive views.
                        nativeAd.registerViewForInteraction(cacheBannerView, mediaView, clickableViewList);
                        log("onRenderSuccess ");
                        // The request is reported as successful only now, once cacheBannerView is
                        // ready for startShowAd.
                        notifyRequestAdSuccess();
                    }
                });
    }

}
