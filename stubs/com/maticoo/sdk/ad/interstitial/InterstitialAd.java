/*
 * Stand-in for the zMaticoo SDK's interstitial (the SDK is not rebuilt), addressed by placement
 * id. A load succeeds on the main thread unless the placement id starts with "nofill"; a show of a
 * ready ad fires displayed, then closed; a show of one that is not ready fires a display failure.
 */
package com.maticoo.sdk.ad.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InterstitialAd {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, InterstitialAdListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    /** Loads the ad of a won server-to-server bid (requestId = the bid id). */
    public static void loadAd(String placementId, String requestId) {
        main.post(() -> {
            InterstitialAdListener listener = listeners.get(placementId);
            if (listener == null) return;
            if (placementId.startsWith("nofill")) {
                listener.onAdLoadFailed(placementId, new Error(Error.NO_FILL, "No fill for " + placementId));
            } else {
                ready.add(placementId);
                listener.onAdLoadSuccess(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(String placementId) {
        InterstitialAdListener listener = listeners.get(placementId);
        if (listener == null) return;
        if (!ready.remove(placementId)) {
            main.post(() -> listener.onAdDisplayFailed(placementId, new Error(Error.NOT_READY, "Ad not ready")));
            return;
        }
        main.post(() -> listener.onAdDisplayed(placementId));
        main.post(() -> listener.onAdClosed(placementId));
    }

    public static void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }
}
