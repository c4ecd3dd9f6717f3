/*
 * Requests a banner through an ad spot and binds its content into a RelativeLayout, which
 * startShowAd attaches. startRequestAd parses the app ID and placement ID, makes sure the SDK is
 * initialized, replaces any earlier spot and requests an ad. On success, requestListener binds the
 * spot's selected unit controller to a new layout, sets mAdListener as its event listener and
 * reports success. mAdListener turns clicks, browser closes, display errors and impressions into
 * base-class notifications. A show can only add something after a successful request has filled
 * layout and controller, and onFinishClearCache drops the listeners and destroys the spot.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;
import app.ads.AdLog;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveMediationName;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

public class FyberBannerAdapter extends BannerAdapterBase {
    public static final int ADPLAT_ID = 678;//平台id

    /**
     * Second config entry; for "a,b" it is "b".
     */
    private String mPid = "";

    private InneractiveAdSpot mBannerSpot;

    /**
     * Set only in the success callback, which wraps the bound ad content in a new RelativeLayout.
     */
    private ViewGroup layout;
    /**
     * Read back from the spot on success; startShowAd uses its content size to decide whether to
     * attach layout.
     */
    private InneractiveAdViewUnitController controller;


    public FyberBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdConfigListener adConfigListener, AdzSlotConfig adzConfig) {
        super(viewGroup, context, adPlatConfig, adConfigListener, adzConfig);
    }

    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Fyber Banner ";
        AdLog.LogDByDebug(tag + msg);
    }


    @Override
    public void onFinishClearCache() {
        if (requestListener != null) {
            requestListener = null;
        }

        if (mAdListener != null) {
            mAdListener = null;
        }

        if (mBannerSpot != null) {

            // The spot's request listener is removed before the spot is destroyed and the field
            // released.
            mBannerSpot.setRequestListener(null);
            mBannerSpot.destroy();
            mBannerSpot = null;
        }
        if (controller != null) {
            controller = null;
        }
        if (layout != null) {
            layout = null;
        }

    }

    //请求广告
    @Override
    public boolean startRequestAd() {
        String[] ids = adPlatConfig.adIdVals.split(",");
        // A config with fewer than two entries stops the request.
        if (ids.length < 2) return false;
        String appid = ids[0];
        mPid = ids[1];
        log("pid : " + mPid);

        if (TextUtils.isEmpty(appid) || mPid == null) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }
        // 检查sdk是否初始化
        if (!FyberSdkManager.getInstance().isInit()) {
            FyberSdkManager.getInstance().initSDK(ctx, appid, null);
            return false;
        }

        // Any earlier spot is destroyed before being replaced. The success callback ignores
        // results from any spot other than the current one.
        if (mBannerSpot != null) {
            mBannerSpot.destroy();
        }

        mBannerSpot = InneractiveAdSpotManager.get().createSpot();
        mBannerSpot.setMediationName(InneractiveMediationName.OTHER);
        // The success callback reads the controller back from the spot rather than keeping this
        // local reference.
        InneractiveAdViewUnitController adViewUnitController = new InneractiveAdViewUnitController();

        mBannerSpot.addUnitController(adViewUnitController);
        InneractiveAdRequest request = new InneractiveAdRequest(mPid);

        mBannerSpot.setRequestListener(requestListener);
        mBannerSpot.requestAd(request);
        return true;
    }

    //请求回调
    private InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            // Drops late callbacks from a spot that was destroyed or replaced, or when cleanup has
            // already cleared the spot.
            if (mBannerSpot == null || inneractiveAdSpot != mBannerSpot) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onInneractiveSuccessfulAdRequest");
            layout = new RelativeLayout(ctx);
            // The cast assumes the selected controller is a view unit controller, the only kind
            // added in startRequestAd.
            controller = (InneractiveAdViewUnitController) mBannerSpot.getSelectedUnitController();
            controller.setEventsListener(mAdListener);
            controller.bindView(layout);
            notifyRequestAdSuccess();

        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            log("onInneractiveFailedAdRequest errorCode : " + inneractiveErrorCode);
            // Connection errors and timeouts share one message, no fill gets its own, and any
            // other code is included in the message text.
            if (inneractiveErrorCode == InneractiveErrorCode.CONNECTION_ERROR || inneractiveErrorCode == InneractiveErrorCode.CONNECTION_TIMEOUT) {
                notifyRequestAdFail(" net error 网络错误");
            } else if (inneractiveErrorCode == InneractiveErrorCode.NO_FILL) {
                String msg=" InneractiveErrorCode.NO_FILL";
                notifyRequestAdFail(msg);
            }
            else {
                String msg=" error："+inneractiveErrorCode;
                notifyRequestAdFail(msg);
            }

        }
    } ;
    //事件回调
    public InneractiveAdViewEventsListenerWithImpressionData mAdListener =  new InneractiveAdViewEventsListenerWithImpressionData() {


        // Only the overload with impression data reports the impression.
        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdClicked");

            notifyClickAd();
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
            log("onAdWillCloseInternalBrowser");
            // Closing the internal browser is reported as closing the ad.
            notifyCloseAd();
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            log(" onAdEnteredErrorState");

            // Display errors are always reported with code 0.
            notifyShowAdError(0, adDisplayError.getMessage());
        }

        @Override
        public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {

        }

        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot, ImpressionData impressionData) {
            log("onAdImpression");
            // The creative ID is recorded only when impression data is present, but notifyShowAd
            // fires either way.
            if (impressionData != null) {
                String creativeid = impressionData.getCreativeId();
                log("creativeId:" + creativeid);
                setCreativeId(creativeid);

            }
            notifyShowAd();

        }
    } ;

    //渲染广告
    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A controller reporting zero width or height leaves nothing attached.
                if (controller != null && controller.getAdContentWidth() > 0 && controller.getAdContentHeight() > 0) {
                    if (layout != null) {

                        addAdView(layout);
                    }

                }
            }
        });

    }
}
