/* Stand-in for the Moloco SDK's interstitial (see FullscreenAd). */
package com.moloco.sdk.publisher;

public class InterstitialAd extends FullscreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void show(InterstitialAdShowListener listener) {
        play(listener, () -> {
        });
    }
}
