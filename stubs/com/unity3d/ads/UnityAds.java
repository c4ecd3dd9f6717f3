/*
 * Stand-in for the Unity Ads SDK: the SDK is not rebuilt. Init succeeds for a non-empty game id;
 * a load succeeds unless the placement id starts with "nofill"; a show of a loaded placement fires
 * start, then complete (COMPLETED); a show of one not loaded fails with NOT_READY. Every callback
 * comes on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { NO_FILL }

    public enum UnityAdsShowError { NOT_READY }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        main.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "gameId is empty");
            } else {
                listener.onInitializationComplete();
            }
        });
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        main.post(() -> {
            if (placementId.startsWith("nofill")) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.NO_FILL, "No fill for " + placementId);
            } else {
                loaded.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            main.post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, placementId + " is not ready"));
            return;
        }
        main.post(() -> listener.onUnityAdsShowStart(placementId));
        main.post(() -> listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED));
    }
}
