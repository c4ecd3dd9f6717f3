/*
 * Stand-in for the Vungle (Liftoff) Ads SDK's BaseAd: the SDK is not rebuilt. A load succeeds on
 * the main thread unless the placement id starts with "nofill", which fails it with a no-fill
 * error; play fires start, impression and end in that order.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BaseAd {
    final Handler main = new Handler(Looper.getMainLooper());
    final String placementId;
    BaseAdListener adListener;
    boolean loaded;

    BaseAd(String placementId) {
        this.placementId = placementId;
    }

    public String getCreativeId() {
        return loaded ? "vungle-" + placementId : null;
    }

    public boolean canPlayAd() {
        return loaded;
    }

    public void load(String adMarkup) {
        main.post(() -> {
            if (adListener == null) return;
            if (placementId.startsWith("nofill")) {
                adListener.onAdFailedToLoad(this, new VungleError(VungleError.NO_SERVE, "No fill for " + placementId));
            } else {
                loaded = true;
                adListener.onAdLoaded(this);
            }
        });
    }

    void play(Context context) {
        if (!loaded) {
            main.post(() -> adListener.onAdFailedToPlay(this, new VungleError(VungleError.AD_NOT_LOADED, "Ad not loaded")));
            return;
        }
        loaded = false;
        main.post(() -> adListener.onAdStart(this));
        main.post(() -> adListener.onAdImpression(this));
        main.post(() -> adListener.onAdEnd(this));
    }
}
