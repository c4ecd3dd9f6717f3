/*
 * Shows a Mintegral MBBannerView in the shared banner container. startRequestAd reads the app id,
 * app key and unit id from the config and requires MintegralInitManager to be initialised. loadAd
 * then builds, sizes and loads a new view on the UI thread. mBannerAdListener maps the SDK
 * callbacks onto the base class notify methods and records the request id as the creative id.
 * startShowAd adds the loaded view, onResume and onPause forward the lifecycle to it, and
 * onFinishClearCache detaches and releases it.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.ads.AdLog;
import config.AppConfig;
import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;
import app.util3.AppIdProvider;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

public class MintegralBanner extends BannerAdapterBase {
    public static final int ADPLAT_ID = 661;

    /**
     * Static and rewritten by log on every call with the current platId, so all instances share
     * whichever prefix was written last.
     */
    private static String TAG = "661------Mintegral Banner ";

    private MBBannerView mMBBannerView;

    public MintegralBanner(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdConfigListener adConfigListener, AdzSlotConfig adzConfig) {
        super(viewGroup, context, adPlatConfig, adConfigListener, adzConfig);
    }

    @Override
    public void onFinishClearCache() {
        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }

        // The view is detached from the container first, then its listener is cleared before
        // release. The field is nulled so that startShowAd and onLoadSuccessed find no view.
        if (rootView != null && mMBBannerView != null) {
            rootView.removeView(mMBBannerView);
        }
        if (mMBBannerView != null) {
            mMBBannerView.setBannerAdListener(null);
            mMBBannerView.release();
            mMBBannerView = null;
        }
    }

    @Override
    public boolean startRequestAd() {
        String[] idVals = adPlatConfig.adIdVals.split(",");
        // Needs "appId,appKey,unitId", e.g. "a,k,u" gives the unit "u", while "a,k" fails here.
        // Only appId and unitId are checked for emptiness.
        if (idVals.length < 3) {
            return false;
        }
        String appId = idVals[0];
        String appKey = idVals[1];
        String unitId = idVals[2];
        log(" unitid: " + unitId);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        if (!MintegralInitManager.getInstance().isInit()) {
            // The whole comma-separated config, not just appId, is handed to the init manager.
            // This request returns false, so the banner loads only on a later call after init.
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return false;
        }
        loadAd(unitId);
        return true;
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    /**
     * Shared by every view this adapter creates; loadAd attaches whatever this field holds when
     * its UI-thread task runs.
     */
    public BannerAdListener mBannerAdListener = new BannerAdListener() {
        @Override
        public void closeFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==showFullScreen==");
        }

        @Override
        public void onClick(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdClicked 点击广告");
            notifyClickAd();
        }

        @Override
        public void onCloseBanner(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " onAdDismissed 关闭广告");
            notifyCloseAd();
        }

        @Override
        public void onLeaveApp(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLeaveApp==");
        }

        @Override
        public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
            msg = "id: " + mBridgeIds + " onAdLoadFailed 请求失败  msg:" + msg;
            log(msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onLoadSuccessed(MBridgeIds mBridgeIds) {
            // A null view means cleanup has already run, so a late success is dropped without a
            // report.
            if (mMBBannerView == null) {
                return;
            }

            log("id: " + mBridgeIds + " onAdLoadSuccess 请求成功");
            // The view's request id is recorded as the creative id before success is reported.
            String requestId = mMBBannerView.getRequestId();
            log("creativeId:" + requestId);
            setCreativeId(requestId);
            notifyRequestAdSuccess();
        }

        @Override
        public void onLogImpression(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==onLogImpression==");
            // The impression callback, not the attachment of the view, is what reports the ad as
            // shown.
            notifyShowAd();
        }

        @Override
        public void showFullScreen(MBridgeIds mBridgeIds) {
            log("id: " + mBridgeIds + " ==showFullScreen==");
        }
    };

    private void loadAd(String slotid) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // wide screens get a fixed 320x50 banner, otherwise a full-width 56dp banner
                boolean isBigWidth = false;
                // Width is compared with height, e.g. a 2400x1080 screen counts as wide, while a
                // 1080x2400 portrait screen does not.
                if (AppIdProvider.getScreenWidth(AppConfig.getContext()) > AppIdProvider.getScreenHeight(AppConfig.getContext())) {
                    isBigWidth = true;
                }
                // Every load creates a fresh view and replaces the field.
                mMBBannerView = new MBBannerView(ctx);
                RelativeLayout.LayoutParams bannerParams = null;
                if (isBigWidth) {
                    bannerParams = new RelativeLayout.LayoutParams(AppIdProvider.dip2px(AppConfig.getContext(), 320), AppIdProvider.dip2px(AppConfig.getContext(), 50));
                } else {
                    bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppIdProvider.dip2px(AppConfig.getContext(), 56));
                }
                // Centres the banner in its parent.
                bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mMBBannerView.setLayoutParams(bannerParams);
                // The SDK size is set separately from the layout params and mirrors them. The
                // full-width case takes its width from getScreenWidth and its height from the 56dp
                // value converted by dip2px.
                if (isBigWidth) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", slotid);
                } else {
                    mMBBannerView.init(new BannerSize(BannerSize.SMART_TYPE, AppIdProvider.getScreenWidth(AppConfig.getContext()), AppIdProvider.dip2px(AppConfig.getContext(), 56)), "", slotid);
                }
                // All settings and the listener are applied before load(), so the first load
                // callback reaches mBannerAdListener.
                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(mBannerAdListener);
                mMBBannerView.load();
            }
        });
    }

    //打印日志
    private void log(String msg) {
        TAG = adPlatConfig.platId + "------Mintegral Banner ";
        AdLog.LogDByDebug(TAG + msg);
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
                // Nothing is added if no load has created a view yet or cleanup has cleared it.
                if (mMBBannerView != null) {
                    addAdView(mMBBannerView);
                }
            }
        });
    }
}
