/* Stand-in for the Moloco SDK's rewarded show listener: the video and reward events too. */
package com.moloco.sdk.publisher;

public interface RewardedInterstitialAdShowListener extends AdShowListener {
    void onRewardedVideoStarted(MolocoAd molocoAd);

    void onRewardedVideoCompleted(MolocoAd molocoAd);

    void onUserRewarded(MolocoAd molocoAd);
}
