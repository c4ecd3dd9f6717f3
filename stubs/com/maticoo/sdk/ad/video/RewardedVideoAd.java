/*
 * Stand-in for the zMaticoo SDK's rewarded video (the SDK is not rebuilt), addressed by placement
 * id. A load succeeds on the main thread unless the placement id starts with "nofill"; a show of a
 * ready video fires showed, started, completed, rewarded, then closed; a show of one that is not
 * ready fires a show failure.
 */
package com.maticoo.sdk.ad.video;

import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RewardedVideoAd {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    /** Loads the video of a won server-to-server bid (requestId = the bid id). */
    public static void loadAd(String placementId, String requestId) {
        main.post(() -> {
            RewardedVideoListener listener = listeners.get(placementId);
            if (listener == null) return;
            if (placementId.startsWith("nofill")) {
                listener.onRewardedVideoAdLoadFailed(placementId, new Error(Error.NO_FILL, "No fill for " + placementId));
            } else {
                ready.add(placementId);
                listener.onRewardedVideoAdLoadSuccess(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(String placementId) {
        RewardedVideoListener l = listeners.get(placementId);
        if (l == null) return;
        if (!ready.remove(placementId)) {
            main.post(() -> l.onRewardedVideoAdShowFailed(placementId, new Error(Error.NOT_READY, "Video not ready")));
            return;
        }
        main.post(() -> l.onRewardedVideoAdShowed(placementId));
        main.post(() -> l.onRewardedVideoAdStarted(placementId));
        main.post(() -> l.onRewardedVideoAdCompleted(placementId));
        main.post(() -> l.onRewardedVideoAdRewarded(placementId));
        main.post(() -> l.onRewardedVideoAdClosed(placementId));
    }

    public static void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }
}
