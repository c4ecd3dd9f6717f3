/*
 * Runs a client-side bid for a banner and then renders the winning creative. preLoadBid reads the
 * unit ID from the config string and asks the SDK's BidManager for a price. Its listener stores
 * the BidResponsed and reports the price, and receiveBidResult later sends the win or loss notice
 * on that stored response. startRequestAd builds the MBBannerView on the UI thread and loads it
 * from the stored bid token, and startShowAd attaches that view. mMBBannerView, responsed and
 * mUnitid are shared across these steps, so preLoadBid must run before startRequestAd for anything
 * to load.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import config.AppConfig;
import bid.BidRequest;
import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;
import app.ads.AdLog;
import app.util3.AppIdProvider;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

import java.util.Map;

public class MintegralC2SBannerAdapter extends BannerAdapterBase {
    /**
     * 平台ID
     */
    public static final int ADPLAT_C2S_ID = 326;//平台id，

    /**
     * Created on the UI thread in startRequestAd; the lifecycle, show and cleanup methods all skip
     * it while it is null.
     */
    private MBBannerView mMBBannerView;
    /**
     * Set only by a successful bid that has both a token and a price. It stays null after a failed
     * or empty bid, and then receiveBidResult and the load in startRequestAd do nothing.
     */
    private BidResponsed responsed;
    /**
     * Third comma-separated entry of adIdVals, set in preLoadBid and used again when
     * startRequestAd initializes the banner view.
     */
    public String mUnitid;

    public MintegralC2SBannerAdapter(ViewGroup viewGroup, Context context, AdPlatConfig adPlatConfig, AdConfigListener adConfigListener, AdzSlotConfig adzConfig) {
        super(viewGroup, context, adPlatConfig, adConfigListener, adzConfig);
    }


    private void log(String msg) {
        String tag = adPlatConfig.platId + "------Mintegral C2S Banner ";
        AdLog.LogDByDebug(tag + msg);
    }



    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // ctx is cast to Activity here and throughout, so the adapter needs an Activity context; a
        // finishing Activity skips the release.
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMBBannerView != null) {
                    mMBBannerView.release();
                }
            }
        });
    }

    @Override
    public void onPause() {
        if (mMBBannerView != null) {
            mMBBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mMBBannerView != null) {
            mMBBannerView.onResume();
        }
    }

    //c2s-预请求
    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid");
        // For "a,b,c" the unit ID is "c". String.split drops trailing empty entries, so "a,b,"
        // yields two entries and the method returns null without bidding.
        String[] idVals = adPlatConfig.adIdVals.split(",");
        if (idVals.length < 3) return null;
         mUnitid =idVals[2] ;
        if (TextUtils.isEmpty(mUnitid)) {
            return null;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return null;
        }
        // 检查sdk是否初始化
        if (!MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().initSDK(ctx, adPlatConfig.adIdVals, null);
            return null;
        }
        // The bid uses the screen width and 56 passed through dip2px, the same size the portrait
        // branch of startRequestAd gives the view.
        BidManager bidManager = new BidManager(new BannerBidRequestParams("", mUnitid, AppIdProvider.getScreenWidth(ctx), AppIdProvider.dip2px(ctx, 56)));
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String message) {
                log("onFailed msg " + message);
                // A failed bid is reported as price 0.
                notifyBidPrice(0);
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                // A missing response, token or price is treated the same as a failed bid.
                if (bidResponsed == null || TextUtils.isEmpty(bidResponsed.getBidToken()) ||TextUtils.isEmpty(bidResponsed.getPrice()) ) {
                    notifyBidPrice(0);
                } else {
                    // The SDK price string is divided by 1000, so "1500" is reported as 1.5.
                    // Double.parseDouble throws on text that is not a number.
                    double price =Double.parseDouble(bidResponsed.getPrice()) / 1000.0;
                    responsed=bidResponsed;
                    notifyBidPrice(price);
                }
            }
        });
        bidManager.bid();
        // An empty BidRequest is returned at once; the price arrives later through notifyBidPrice
        // from the listener.
        return  new BidRequest();

    }

    @Override
    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> params) {
        super.receiveBidResult(isWin, price, reason, params);
        if (responsed == null) {
            return;
        }
        if (isWin) {
            responsed.sendWinNotice(ctx);
        }
        else {
            // Every loss is reported with the bidPriceNotHighest code, whatever the winner price.
            responsed.sendLossNotice(ctx,BidLossCode.bidPriceNotHighest());
        }

    }

    //请求广告
    @Override
    public boolean startRequestAd() {
        log(" 广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // At least three entries are needed, and the app ID and unit ID must be non-empty. The
        // view itself is initialized with mUnitid from preLoadBid, not with this local unitid.
        if (ids.length < 3) return false;
        String appid = ids[0];
        String appKey = ids[1];
        String unitid = ids[2];
        log(" unitid: " + unitid);
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(unitid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {

            return false;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int width = AppIdProvider.getScreenWidth(AppConfig.getContext());
                int height = AppIdProvider.getScreenHeight(AppConfig.getContext());
                mMBBannerView = new MBBannerView(ctx);

                // Landscape (width greater than height) gets a fixed 320 by 50 size. Portrait gets
                // the screen width and 56 through dip2px.
                if (width > height) {
                    mMBBannerView.init(new BannerSize(4, 320, 50), "", mUnitid);
                } else {
                    BannerSize bannerSize = new BannerSize(BannerSize.SMART_TYPE, AppIdProvider.getScreenWidth(ctx), AppIdProvider.dip2px(ctx, 56));
                    mMBBannerView.init(bannerSize, "", mUnitid);
                }

                mMBBannerView.setAllowShowCloseBtn(false);
                mMBBannerView.setRefreshTime(0);
                mMBBannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {
                        log("banner closeFullScreen");
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        notifyClickAd();
                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {
                        log(" onCloseBanner");
                        notifyCloseAd();
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {
                        log("banner onLeaveApp");
                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String message) {
                        log("onLoadFailed: " + message);
                        // The SDK message is only logged; an empty message is passed on.
                        notifyRequestAdFail("");
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        notifyRequestAdSuccess();
                        // The view's request ID is recorded as the creative ID after success has
                        // been reported.
                        String creativeid = mMBBannerView.getRequestId();
                        log("creativeId:" + creativeid);
                        setCreativeId(creativeid);
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        log("onLogImpression");
                        notifyShowAd();
                    }

                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {
                        log("banner showFullScreen");
                    }
                });

                // Loading only happens from a stored bid token. Without a bid response, the view
                // is created and given its listener but is not loaded.
                if (mMBBannerView != null && responsed!=null ) {
                    mMBBannerView.loadFromBid(responsed.getBidToken());
                }

            }
        });

        return true;
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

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
                // Only checks that the view exists, not that it has loaded.
                if (mMBBannerView != null) {
                    addAdView(mMBBannerView);
                }
            }
        });

    }
}
