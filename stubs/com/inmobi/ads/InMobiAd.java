/*
 * Stand-in for the InMobi SDK's ad loading, shared by InMobiNative and InMobiInterstitial: the SDK
 * is not rebuilt. Placement ids are numbers; a load of placement 0 (what a non-numeric id is read
 * as) fails with no fill, any other succeeds on the main thread, and the loaded ad's bid is BID.
 */
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;

abstract class InMobiAd {
    /** The stand-in's price for every ad it fills, per thousand impressions. */
    static final double BID = 1500;
    final Handler main = new Handler(Looper.getMainLooper());
    final long placementId;
    AdMetaInfo info;

    InMobiAd(long placementId) {
        this.placementId = placementId;
    }

    public void load() {
        main.post(() -> {
            if (placementId == 0) {
                onLoadFailed(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill for placement " + placementId));
            } else {
                info = new AdMetaInfo("inmobi-" + placementId, BID);
                onLoaded(info);
            }
        });
    }

    abstract void onLoaded(AdMetaInfo info);

    abstract void onLoadFailed(InMobiAdRequestStatus status);
}
