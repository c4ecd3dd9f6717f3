/*
 * Stand-in for the Mintegral (MBridge) SDK's new-interstitial handler. A load answers on the main
 * thread: it fails for a unit id starting with "nofill", else the ad is ready. show() of a ready ad
 * fires show, click, video complete and close in that order; of an ad not ready, a show failure.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

import java.util.function.Consumer;

public class MBNewInterstitialHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String unitId;
    private final MBridgeIds ids;
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
        this.ids = new MBridgeIds(unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public String getRequestId() {
        return ready ? "mtg-" + unitId : null;
    }

    public String getCreativeIdWithUnitId() {
        return ready ? unitId + "_mtg" : null;
    }

    public void load() {
        post(l -> {
            if (unitId.startsWith("nofill")) {
                l.onResourceLoadFail(ids, "no fill for " + unitId);
                return;
            }
            ready = true;
            l.onLoadCampaignSuccess(ids);
            l.onResourceLoadSuccess(ids);
        });
    }

    public void show() {
        if (!ready) {
            post(l -> l.onShowFail(ids, "ad not ready"));
            return;
        }
        ready = false;
        post(l -> l.onAdShow(ids));
        post(l -> l.onAdClicked(ids));
        post(l -> l.onVideoComplete(ids));
        post(l -> l.onAdClose(ids, new RewardInfo()));
    }

    /** A callback on the main thread, unless the listener has been taken off by then. */
    private void post(Consumer<NewInterstitialListener> callback) {
        main.post(() -> {
            if (listener != null) callback.accept(listener);
        });
    }
}
