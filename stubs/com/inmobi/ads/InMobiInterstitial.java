/*
 * Stand-in for the InMobi SDK's interstitial: it loads as InMobiAd says and is ready until shown;
 * show fires will-display, displayed, rewards unlocked and dismissed in that order on the main
 * thread (display failed when it is not ready).
 */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial extends InMobiAd {
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        super(placementId);
        this.listener = listener;
    }

    @Override
    void onLoaded(AdMetaInfo info) {
        ready = true;
        if (listener == null) return;
        listener.onAdFetchSuccessful(this, info);
        listener.onAdLoadSucceeded(this, info);
    }

    @Override
    void onLoadFailed(InMobiAdRequestStatus status) {
        if (listener != null) listener.onAdLoadFailed(this, status);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (listener == null) return;
        if (!ready) {
            main.post(() -> listener.onAdDisplayFailed(this));
            return;
        }
        ready = false;
        main.post(() -> listener.onAdWillDisplay(this));
        main.post(() -> listener.onAdDisplayed(this, info));
        main.post(() -> listener.onRewardsUnlocked(this, new HashMap<>()));
        main.post(() -> listener.onAdDismissed(this));
    }
}
