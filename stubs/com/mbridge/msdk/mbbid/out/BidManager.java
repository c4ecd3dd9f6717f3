/*
 * Stand-in for the Mintegral (MBridge) SDK's client-side bidder. A bid answers on the main thread:
 * it fails for a unit id starting with "nofill", else it bids BidResponsed.PRICE for the unit.
 */
package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;

public class BidManager {
    private final BannerBidRequestParams params;
    private BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (params.unitId.startsWith("nofill")) {
                listener.onFailed("no bid for " + params.unitId);
            } else {
                listener.onSuccessed(new BidResponsed(params.unitId));
            }
        });
    }
}
