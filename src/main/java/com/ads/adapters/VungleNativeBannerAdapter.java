/*
 * Loads a Vungle native ad and renders it as a banner view inside the framework's banner
 * container. startRequestAd reads the app id and placement id from adIdVals. If the Vungle SDK is
 * not yet initialized, it starts init and fails that request, so only a later call reaches loadAd.
 * The shared mNativeAdListener reports success only when the loaded ad has a title. startShowAd
 * repeats that title check before renderBannerView builds the layout, registers it for clicks and
 * adds it to the container. onFinishClearCache undoes the view work and releases the ad.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.vungle.ads.BaseAd;
import com.vungle.ads.NativeAd;
import com.vungle.ads.NativeAdListener;
import com.vungle.ads.VungleError;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

import config.AdConfigListener;
import config.AdPlatConfig;
import adzconfig.AdzSlotConfig;
import app.util3.AppIdProvider;
import app.ads.AdLog;
import banner.NativeBannerView;

/**
 * vungle  banner
 */
public class VungleNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 196;
    private static final String TAG = "------Vungle Native Banner ";
    private String placementId;
    private NativeAd mNativeAd;
    /**
     * Container built in renderBannerView. It is the click target registered with the ad and the
     * view removed from rootView on cleanup.
     */
    private FrameLayout mBannerLayout;

    public VungleNativeBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig platConfig, AdConfigListener adViewListener, AdzSlotConfig adzConfig) {
        super(viewGroup, context, platConfig, adViewListener, adzConfig);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // Cleanup order: detach the listener, remove the banner container from rootView, then
        // unregister the views from the ad before dropping the reference.
        mNativeAdListener = null;
        if (rootView != null) {
            rootView.removeView(mBannerLayout);
        }
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
            mNativeAd = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        // Unlike the interstitial adapter, the activity check runs before adIdVals is parsed.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        String[] splits = adPlatConfig.adIdVals.split(",");
        if (splits.length < 2) {
            return false;
        }
        String appId = splits[0];
        placementId = splits[1];
        log("广告开始 appId：" + appId + " placementId:" + placementId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            log("ID 填写异常");
            return false;
        }

        // When the SDK is not ready, init is started without a listener and this request returns
        // false. A later startRequestAd that finds isInit() true goes on to loadAd.
        if (!VungleSdkManager.getInstance().isInit()) {
            VungleSdkManager.getInstance().initSDK(ctx, splits[0], null);
            log(" vungle not init");
            return false;
        }

        loadAd();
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
                // The same non-empty-title check used in onAdLoaded. An ad without a title is
                // never rendered.
                if (mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())) {
                    renderBannerView();
                }
            }
        });
    }

    private void renderBannerView() {
        MediaView mediaView = new MediaView(ctx);
        mBannerLayout = new FrameLayout(ctx);
        // Builds the banner from the ad's title, body and call-to-action text. The media area is
        // sized 100 by 56 dp, converted to pixels with dip2px.
        NativeBannerView nativeBannerView = new NativeBannerView.Builder()
                .setRenderType(1)
                .setNativeAdLayout(mBannerLayout)
                .setMediaView(mediaView)
                .setTitle(mNativeAd.getAdTitle())
                .setDesc(mNativeAd.getAdBodyText())
                .setCtaText(mNativeAd.getAdCallToActionText())
                .setMediaLayoutType(1)
                .setMediaH(AppIdProvider.dip2px(ctx, 56.0F))
                .setMediaW(AppIdProvider.dip2px(ctx, 100.0F))
                .build(ctx);
        nativeBannerView.render(new NativeBannerView.NativeBannerRenderListener() {
            @Override
            public void onRenderSuccess(NativeBannerView bannerView) {
                log("onRenderSuccess ");
                List<View> clickableView = new ArrayList<View>();
                clickableView.add(mBannerLayout);
                // Clicks are registered on the whole container and the media view. The view only
                // becomes the ad view after this registration.
                mNativeAd.registerViewForInteraction(mBannerLayout,mediaView,null,clickableView);
                addAdView(bannerView);
            }

            @Override
            public void onRenderFail(String msg) {
                log("onRenderFail ");
                // A render failure happens during show, but it is reported through the
                // request-failure path.
                notifyRequestAdFail(msg);
            }
        });
    }

    private void loadAd() {
        // Each load builds a new NativeAd with the current placementId and reattaches the shared
        // listener.
        mNativeAd = new NativeAd(ctx, placementId);
        mNativeAd.setAdListener(mNativeAdListener);
        mNativeAd.load(null);
    }

    /**
     * Public field shared by every NativeAd built in loadAd. onFinishClearCache sets it to null.
     */
    public NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdClicked(@NonNull BaseAd baseAd) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdEnd(@NonNull BaseAd baseAd) {
            log("onAdEnd ");
        }

        @Override
        public void onAdFailedToLoad(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            log("onAdFailedToLoad " + vungleError.getErrorMessage());
            notifyRequestAdFail(vungleError.getErrorMessage());
        }

        @Override
        public void onAdFailedToPlay(@NonNull BaseAd baseAd, @NonNull VungleError vungleError) {
            // Passes the SDK's error code and message through unchanged. Unlike the interstitial
            // adapter, no close is sent here.
            notifyShowAdError(vungleError.getCode(),vungleError.getErrorMessage());
        }

        @Override
        public void onAdImpression(@NonNull BaseAd baseAd) {
            log("onAdImpression ");
            notifyShowAd();
        }

        @Override
        public void onAdLeftApplication(@NonNull BaseAd baseAd) {
        }

        @Override
        public void onAdLoaded(@NonNull BaseAd baseAd) {
            log("onAdLoaded ");
            String creativeId = baseAd != null ? baseAd.getCreativeId() : "";
            setCreativeId(creativeId);

            // Loaded ads without a title are reported as a failure, which matches the check
            // startShowAd uses before rendering.
            if(mNativeAd != null && !TextUtils.isEmpty(mNativeAd.getAdTitle())){
                notifyRequestAdSuccess();
            } else {
                notifyRequestAdFail("ad title is empty");
            }
        }

        @Override
        public void onAdStart(@NonNull BaseAd baseAd) {
        }
    };


    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }


}
