/* Stand-in for the Moloco SDK's rewarded interstitial (see FullscreenAd): video started, completed, then the reward. */
package com.moloco.sdk.publisher;

public class RewardedInterstitialAd extends FullscreenAd {
    RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public void show(RewardedInterstitialAdShowListener listener) {
        MolocoAd ad = new MolocoAd(adUnitId);
        play(listener, () -> {
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad);
        });
    }
}
