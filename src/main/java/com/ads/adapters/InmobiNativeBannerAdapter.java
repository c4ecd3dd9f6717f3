/*
 * Adapts an InMobi native ad into a banner. startRequestAd reads the app and placement ids, starts
 * SDK initialization if needed, and otherwise creates and loads an InMobiNative on the UI thread.
 * nativeAdEventListener turns load results into success or failure notifications, with a price
 * when bidding. startShowAd renders the loaded ad through NativeBannerView, using the SDK media
 * view or, failing that, the icon URL, and puts the result into rootView. onFinishClearCache drops
 * the listener, detaches the view and destroys the SDK object.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import adzconfig.AdzSlotConfig;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import config.AdConfigListener;
import config.AdPlatConfig;
import app.ads.AdLog;
import banner.NativeBannerView;
import app.util3.AppIdProvider;
import app.util3.Encoder;

import java.util.Map;

public class InmobiNativeBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 107;
    public static final int ADPLAT_C2S_ID = 867;
    private InMobiNative inMobiNative;
    /**
     * Placement id parsed from the second configured value. It is read inside the UI-thread
     * runnable that creates InMobiNative.
     */
    private Long mPid;
    /**
     * Kept so onFinishClearCache can take the rendered view out of its parent.
     */
    private NativeBannerView nativeBannerView;

    public InmobiNativeBannerAdapter(ViewGroup viewGroup,
                                     Context context,
                                     AdPlatConfig adPlatConfig,
                                     AdConfigListener adConfigListener,
                                     AdzSlotConfig adzConfig) {
        super(viewGroup, context, adPlatConfig, adConfigListener, adzConfig);
    }

    private void log(String msg){
        String TAG = "------Inmobi Native Banner ";
        // In bidding mode every log line carries the C2S tag, so bidding and non-bidding logs can
        // be told apart.
        if(isBidding()){
            TAG = "------Inmobi C2S Native Banner ";
        }
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        try {
            // Nulling the listener also disables a load runnable still pending from
            // startRequestAd, which creates InMobiNative only while this listener is non-null.
            // Exceptions during cleanup are swallowed so they do not escape this method.
            if (nativeAdEventListener != null) {
                nativeAdEventListener = null;
            }
            if(nativeBannerView != null){
                if( nativeBannerView.getParent() != null){
                    ((ViewGroup)nativeBannerView.getParent()).removeView(nativeBannerView);
                }
            }
            if (inMobiNative != null){
                inMobiNative.destroy();
                inMobiNative = null;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        // Pause and resume are forwarded to the SDK object, and both do nothing before a load or
        // after clearing.
        if(inMobiNative != null){
            inMobiNative.pause();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        if(inMobiNative != null){
            inMobiNative.resume();
        }
    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> params) {
        // Only delegates to the base class; no bid result is passed to the InMobi SDK here.
        super.receiveBidResult(isWin, price, reason, params);

    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        // adIdVals holds "appId,placementId"
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            return false;
        }
        String appId = idVals[0];
        mPid = Encoder.parseLong(idVals[1], 0L);
        log("pid : "+ mPid );
        // An empty app id, a placement id that is empty or not a number (parsed as 0), a missing
        // context or a finishing Activity rejects the request before the SDK is touched. ctx must
        // be an Activity, since it is cast.
        if(TextUtils.isEmpty(appId) || mPid == 0  || ctx == null
                || ((Activity) ctx).isFinishing()){
            return false;
        }


        InmobiSdkManager inmobiSdkManager = InmobiSdkManager.getInstance();
        // While the SDK is not ready, this call only starts initialization and returns false, so
        // the caller must request again later.
        if(!inmobiSdkManager.isInit()){
            inmobiSdkManager.initSDK(ctx, appId, null);
            return false;
        }

        log( "start request");

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(ctx != null && nativeAdEventListener != null){
                    inMobiNative = new InMobiNative(ctx, mPid, nativeAdEventListener);
                    inMobiNative.load();
                }
            }
        });

        return true;
    }


    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if(ctx == null || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An ad lacking a title or a description is not rendered, and no callback is
                // raised for it.
                if((TextUtils.isEmpty(inMobiNative.getAdTitle()) || TextUtils.isEmpty(inMobiNative.getAdDescription()))){
                    return;
                }
                render(ctx, inMobiNative);
            }
        });
    }

    private void render(Context context, final InMobiNative inMobiNative) {

        final RelativeLayout nativeAdLayout = new RelativeLayout(context);
        // The primary media view is requested 100dp wide, the same width later passed to
        // setMediaW.
        View mediaView = inMobiNative.getPrimaryViewOfWidth(context, nativeAdLayout, nativeAdLayout, AppIdProvider.dip2px(context, 100.0F));

        log("getAdIconUrl " + inMobiNative.getAdIconUrl());

        // With a media view the banner uses render type 1. Otherwise it falls back to render type
        // 0 built from the icon URL. With no icon either, the ad is reported as a failed request,
        // even though this runs at show time.
        if(mediaView != null){
            nativeBannerView = new NativeBannerView.Builder()
                    .setRenderType(1)
                    .setNativeAdLayout(nativeAdLayout)
                    .setMediaView(mediaView)
                    .setTitle(inMobiNative.getAdTitle())
                    .setDesc(inMobiNative.getAdDescription())
                    .setCtaText(inMobiNative.getAdCtaText())
                    .setMediaLayoutType(2)
                    .setMediaW(AppIdProvider.dip2px(context, 100.0F))
                    .setFixType(1)
                    .build(context);
        }else {
            if(TextUtils.isEmpty(inMobiNative.getAdIconUrl())){
                notifyRequestAdFail(" bannerView null");
                return;
            }
            nativeBannerView = new NativeBannerView.Builder()
                    .setRenderType(0)
                    .setNativeAdLayout(nativeAdLayout)
                    .setTitle(inMobiNative.getAdTitle())
                    .setDesc(inMobiNative.getAdDescription())
                    .setCtaText(inMobiNative.getAdCtaText())
                    .setMediaUrl(inMobiNative.getAdIconUrl())
                    .build(context);
        }


        nativeBannerView.render(new NativeBannerView.NativeBannerRenderListener() {
            @Override
            public void onRenderFail(String msg) {
                notifyRequestAdFail(" bannerView null");
            }

            @Override
            public void onRenderSuccess(NativeBannerView bannerView) {
                // The rendered banner replaces everything in rootView and is centered.
                if(rootView != null && bannerView != null){
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    rootView.removeAllViews();
                    rootView.addView(bannerView,params);

                    // Here inMobiNative is render's final parameter, not the field, so clicks go
                    // to the ad that was rendered even after the field is cleared or replaced.
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            log(" adContainer onClick ");
                            if(inMobiNative != null){
                                inMobiNative.reportAdClickAndOpenLandingPage();
                            }
                        }
                    });
                }
            }
        });
    }

    private NativeAdEventListener nativeAdEventListener = new NativeAdEventListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo info) {
            super.onAdLoadSucceeded(inMobiNative, info);
            log( " onAdLoadSucceeded ");
            // The creative id is recorded before success is reported.
            if (info != null) {
                String creativeId = info.getCreativeID();
                log( "creativeId:"+creativeId);
                setCreativeId(creativeId);
            }
            // In bidding mode a load counts only with a positive bid, and the bid divided by 1000
            // is passed as ecpm; a bid of 1500 gives 1.5. Without a bid the request fails.
            // Non-bidding loads succeed with no price.
            if (isBidding()) {

                if (info != null && info.getBid() > 0) {
                    double ecpm = info.getBid() / 1000;
                    log( "ecpm:"+ecpm);
                    notifyRequestAdSuccess(ecpm);
                } else {
                    notifyRequestAdFail("bidding price null");
                }

            }else{
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiNative inMobiNative, @NonNull InMobiAdRequestStatus status) {
            super.onAdLoadFailed(inMobiNative, status);
            log( "onAdLoadFailed: " + status.getMessage() + " " + status.getStatusCode());
            notifyRequestAdFail(status.getMessage());
        }

        @Override
        public void onAdImpression(@NonNull InMobiNative inMobiNative) {
            super.onAdImpression(inMobiNative);
            log( "onAdImpressed");
            notifyShowAd();
        }

        @Override
        public void onAdFullScreenDismissed(@NonNull InMobiNative inMobiNative) {
            super.onAdFullScreenDismissed(inMobiNative);
            log( "onAdFullScreenDismissed");
            // Dismissal of the full-screen view is reported to the base class as the ad closing.
            notifyCloseAd();
        }

        @Override
        public void onAdClicked(@NonNull InMobiNative inMobiNative) {
            super.onAdClicked(inMobiNative);
            log( "onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiNative inMobiNative, @NonNull AdMetaInfo info) {
            // Only logged; success is reported from onAdLoadSucceeded.
            super.onAdFetchSuccessful(inMobiNative, info);
            log( "onAdFetchSuccessful: " );
        }
    };
}
