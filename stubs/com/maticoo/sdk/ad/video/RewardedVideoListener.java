/* Stand-in for the zMaticoo SDK's rewarded video listener (see RewardedVideoAd). */
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.ad.utils.error.Error;

public interface RewardedVideoListener {
    void onRewardedVideoAdLoadSuccess(String placementId);

    void onRewardedVideoAdLoadFailed(String placementId, Error error);

    void onRewardedVideoAdStarted(String placementId);

    void onRewardedVideoAdRewarded(String placementId);

    void onRewardedVideoAdShowed(String placementId);

    void onRewardedVideoAdShowFailed(String placementId, Error error);

    void onRewardedVideoAdClicked(String placementId);

    void onRewardedVideoAdCompleted(String placementId);

    void onRewardedVideoAdClosed(String placementId);
}
