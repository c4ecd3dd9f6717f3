/*
 * Loads a banner through the FiveAdCustomLayout and shows it inside a centered wrapper.
 * startRequestAd checks the two comma-separated ids and that FastAppSdkManager is initialized,
 * then loadBanner creates the layout and loads it asynchronously. The load listener reports
 * success and only then attaches the event listener for impressions, clicks, removal and view
 * errors. startShowAd wraps the loaded layout in a RelativeLayout and adds it to the root view,
 * and onFinishClearCache undoes that.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.ads.AdLog;
import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;
import app.util3.AppIdProvider;

import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdCustomLayoutEventListener;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;

public class LineBannerAdapter extends BannerAdapterBase {
    private static final String TAG = "------Line Banner ";
    // 广告平台id
    public static final int ADPLAT_ID = 141;

    public FiveAdCustomLayout mFiveAdCustomLayout;
    private String mPid;
    /**
     * Created fresh by each startShowAd. It is the view actually added to the root view, with the
     * ad layout inside it.
     */
    public RelativeLayout mBannerLayout;

    public LineBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig adPlatConfig, AdConfigListener adListener,
                             AdzSlotConfig adzConfig) {
        super(rootView, ctx, adPlatConfig, adListener, adzConfig);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (fiveAdCustomLayoutEventListener != null) {
            fiveAdCustomLayoutEventListener = null;
        }
        // The views are detached only when the root, the wrapper and the layout all exist.
        // Otherwise the references are kept.
        if (rootView != null && mBannerLayout != null && mFiveAdCustomLayout != null) {
            mBannerLayout.removeView(mFiveAdCustomLayout);
            rootView.removeView(mBannerLayout);
            mFiveAdCustomLayout = null;
            mBannerLayout=null;
        }
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 2) {
            log("参数配置错误");
            return false;
        }
        String appKey = idVals[0];
        mPid = idVals[1];
        log("appid : " + appKey);
        log(" pid : " + mPid);
        // A value such as ",pid" passes the length check but yields an empty app key, so it is
        // rejected here.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }
        // When the SDK is not initialized, init is started and false is returned, so this request
        // fails and a later one can load.
        if (!FastAppSdkManager.getInstance().isInit()) {
            FastAppSdkManager.getInstance().initSDK(this.ctx, appKey, null);
            return false;
        }
        loadBanner();

        return true;
    }

    /**
     * Width in dp, converted to pixels before it is passed to the layout.
     */
    private static final int BANNER_DEFAULT_WIDTH = 320;

    private void loadBanner() {
        int adWidth = AppIdProvider.dip2px(ctx, BANNER_DEFAULT_WIDTH);
        mFiveAdCustomLayout = new FiveAdCustomLayout(ctx, mPid, adWidth);
        // The ad is loaded muted.
        mFiveAdCustomLayout.enableSound(false);
        mFiveAdCustomLayout.setLoadListener(new AdLoadListener());
        mFiveAdCustomLayout.loadAdAsync();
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
                if (mFiveAdCustomLayout != null) {
                    mBannerLayout = new RelativeLayout(ctx);
                    RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, AppIdProvider.dip2px(ctx, 50));
                    // The ad is centered in a wrapper of wrap_content width and 50 dp height.
                    bottomParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    mBannerLayout.addView(mFiveAdCustomLayout, bottomParams);
                    addAdView(mBannerLayout);
                }

            }
        });
    }

    private class AdLoadListener implements FiveAdLoadListener {

        @Override
        public void onFiveAdLoad(@NonNull FiveAdInterface fiveAd) {
            // If the cache was cleared before the load returned, the result is ignored and nothing
            // is reported.
            if (mFiveAdCustomLayout == null) {
                return;
            }
            log("onFiveAdLoad");
            notifyRequestAdSuccess();
            // Events are wired only after a successful load, so clicks and impressions are
            // reported only for a loaded ad.
            mFiveAdCustomLayout.setEventListener(fiveAdCustomLayoutEventListener);
        }

        @Override
        public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAd, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onFiveAdLoadError: " + fiveAdErrorCode);
            notifyRequestAdFail(fiveAdErrorCode.toString());
        }
    }

    private FiveAdCustomLayoutEventListener fiveAdCustomLayoutEventListener = new FiveAdCustomLayoutEventListener() {
        @Override
        public void onClick(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
            // Each handler first runs the interface's default method and then notifies the base.
            FiveAdCustomLayoutEventListener.super.onClick(fiveAdCustomLayout);
            log("onClick");
            notifyClickAd();
        }

        @Override
        public void onImpression(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
            FiveAdCustomLayoutEventListener.super.onImpression(fiveAdCustomLayout);
            log("onImpression");
            notifyShowAd();
        }

        @Override
        public void onRemove(@NonNull FiveAdCustomLayout fiveAdCustomLayout) {
            FiveAdCustomLayoutEventListener.super.onRemove(fiveAdCustomLayout);
            log("onClose");
            notifyCloseAd();
        }

        @Override
        public void onViewError(@NonNull FiveAdCustomLayout fiveAdCustomLayout, @NonNull FiveAdErrorCode fiveAdErrorCode) {
            log("onViewError: " + fiveAdErrorCode);
            // A view error is reported both as a show error and as a close, so the base treats the
            // display as ended.
            notifyShowAdError(fiveAdErrorCode.value, "展示错误");
            notifyCloseAd();
        }
    };

    private void log(String msg) {
        AdLog.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

}
