/*
 * Base of every ad-network adapter (the video adapters extend it directly, InterstitialAdapterBase
 * and BannerAdapterBase add their kind's parts). The framework calls requestAd and showAd; they
 * run the adapter's startRequestAd/startShowAd under the slot's request timeout and the show
 * timeout. The adapter's notify calls go to the framework's AdConfigListener and to the ads log,
 * once per request: a result that comes after a timeout, or after finish, is dropped. A bidding
 * adapter (isPreLoadBid) is asked with requestBid: its bid first, then the ad if the bid wins.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.adv.core.AdsManager;

import adzconfig.AdzSlotConfig;
import app.ads.AdLog;
import bid.BidRequest;
import bid.BidResult;
import config.AdConfigListener;
import config.AdPlatConfig;

public abstract class AdPlatformAdapter {
    private static final int SHOW_OUT_TIME = 10 * 1000;

    public Context ctx;
    public AdPlatConfig adPlatConfig;
    public AdzSlotConfig adzConfig;
    public AdConfigListener listener;
    public boolean isTimeOut;
    public String creativeId = "";
    /** eCPM of the loaded ad: the one the network reported, else the configured price. */
    public double ecpm;
    private boolean requesting, bidding, loaded, showing, finished;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable requestTimeOut = () -> {
        isTimeOut = true;
        requesting = false;
        bidding = false;
        logEvent("request timeout");
        requestTimeOut();
        listener.onReceiveAdFailed(this, "timeout");
    };
    private final Runnable showTimeOut = () -> {
        logEvent("show timeout");
        notifyShowAdError(0, "show timeout");
        notifyCloseAd();
    };

    public AdPlatformAdapter(Context context, AdPlatConfig config, AdConfigListener listener, AdzSlotConfig adzConfig) {
        this.ctx = context;
        this.adPlatConfig = config;
        this.listener = listener;
        this.adzConfig = adzConfig;
        this.ecpm = config.price;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    /** Starts a request; false when the adapter refused it (bad ids, SDK not ready). */
    public boolean requestAd() {
        isTimeOut = false;
        loaded = false;
        logEvent("request");
        // set before the adapter runs: it may give its result before startRequestAd returns
        requesting = true;
        handler.postDelayed(requestTimeOut, adzConfig.reqOutTime * 1000L);
        if (!startRequestAd()) {
            requesting = false;
            handler.removeCallbacks(requestTimeOut);
            logEvent("request refused");
            return false;
        }
        return true;
    }

    /** Starts a bid (preLoadBid); its price comes through notifyBidPrice. False when the adapter refused it. */
    public boolean requestBid() {
        isTimeOut = false;
        logEvent("bid");
        bidding = true;
        handler.postDelayed(requestTimeOut, adzConfig.reqOutTime * 1000L);
        BidRequest request = preLoadBid();
        if (request == null) {
            bidding = false;
            handler.removeCallbacks(requestTimeOut);
            logEvent("bid refused");
            return false;
        }
        // a server-to-server bid (it carries a token) goes to the bidding server; a client-side bidder reports its price itself
        if (!TextUtils.isEmpty(request.token)) AdsManager.sendBid(this, request);
        return true;
    }

    public void showAd() {
        logEvent("show");
        loaded = false;
        showing = true;
        int showOutTime = getShowOutTime();
        if (showOutTime > 0) {
            handler.postDelayed(showTimeOut, showOutTime);
        }
        startShowAd();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public int getShowOutTime() {
        return SHOW_OUT_TIME;
    }

    public void onFinishClearCache() {
    }

    public void requestTimeOut() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** The adapter is done with: no notify of it reaches the framework any more. */
    public void finish() {
        if (finished) return;
        finished = true;
        handler.removeCallbacks(requestTimeOut);
        handler.removeCallbacks(showTimeOut);
        onFinishClearCache();
    }

    private boolean endRequest() {
        if (!requesting || isTimeOut || finished) return false;
        requesting = false;
        handler.removeCallbacks(requestTimeOut);
        return true;
    }

    public void notifyRequestAdSuccess() {
        if (!endRequest()) return;
        loaded = true;
        logEvent("request success");
        listener.onReceiveAdSuccess(this);
    }

    public void notifyRequestAdSuccess(double ecpm) {
        this.ecpm = ecpm;
        notifyRequestAdSuccess();
    }

    public void notifyRequestAdFail(String error) {
        if (!endRequest()) return;
        logEvent("request fail " + error);
        listener.onReceiveAdFailed(this, error);
    }

    public void notifyShowAd() {
        if (finished) return;
        handler.removeCallbacks(showTimeOut);
        logEvent("show ad");
        listener.onShowAd(this);
    }

    public void notifyShowAdError(int code, String error) {
        if (finished) return;
        handler.removeCallbacks(showTimeOut);
        logEvent("show error " + code + " " + error);
        listener.onShowAdError(this, code, error);
    }

    public void notifyClickAd() {
        if (finished) return;
        logEvent("click");
        listener.onClickAd(this);
    }

    public void notifyCloseAd() {
        if (finished || !showing) return;
        showing = false;
        handler.removeCallbacks(showTimeOut);
        logEvent("close");
        listener.onCloseAd(this);
    }

    public void notifyVideoStarted() {
        notifyShowAd();
    }

    public void notifyVideoCompleted() {
        logEvent("video completed");
    }

    public void notifyVideoRewarded(String reward) {
        if (finished) return;
        logEvent("video rewarded " + reward);
        listener.onVideoRewarded(this, reward);
    }

    public void notifyCloseVideoAd() {
        notifyCloseAd();
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    /** A bidder: here also a server-to-server one, whose config's platId is the adapter's ADPLAT_S2S_ID. */
    public boolean isPreLoadBid() {
        return platIdIs("ADPLAT_S2S_ID");
    }

    /** Bid client-side: the platform is the adapter's C2S id (ADPLAT_C2S_ID); the load reports the price. */
    public boolean isBidding() {
        return platIdIs("ADPLAT_C2S_ID");
    }

    /** Whether the config's platId is the one the adapter's static int field of that name holds (false without the field). */
    private boolean platIdIs(String idField) {
        try {
            return getClass().getField(idField).getInt(null) == adPlatConfig.platId;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    public BidRequest preLoadBid() {
        return null;
    }

    public void onBidResult(BidResult bidResult) {
    }

    /** The bid wins when it has a price that reaches the platform's configured price (its floor); a win goes on to the ad's request. */
    public void notifyBidPrice(double price) {
        ecpm = price;
        logEvent("bid price " + price);
        if (!bidding || isTimeOut || finished) return;
        bidding = false;
        handler.removeCallbacks(requestTimeOut);
        boolean win = price > 0 && price >= adPlatConfig.price;
        receiveBidResult(win, win ? price : adPlatConfig.price, win ? "" : "under the floor", new HashMap<>());
        if (!win) {
            listener.onReceiveAdFailed(this, "bid lost");
        } else if (!requestAd()) {
            listener.onReceiveAdFailed(this, "request refused");
        }
    }

    public void receiveBidResult(boolean isWin, double price, String reason, Map<String, Object> params) {
        logEvent("bid result win:" + isWin + " price:" + price + " " + reason);
    }

    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String reason) {
        logEvent("display winner " + isWin + " price:" + price);
        AdsManager.sendNotice(ctx, isWin ? nurl : lurl);
    }

    private void logEvent(String event) {
        AdLog.LogDByAdsDebug(adzConfig.adzCode + " platId " + adPlatConfig.platId + " " + getClass().getSimpleName() + ": " + event);
    }
}
