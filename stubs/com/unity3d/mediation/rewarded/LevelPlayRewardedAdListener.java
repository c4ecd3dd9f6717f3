/* Stand-in for the Unity LevelPlay mediation SDK's rewarded listener (see LevelPlayAdInfo). */
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public interface LevelPlayRewardedAdListener {
    void onAdLoaded(LevelPlayAdInfo adInfo);

    void onAdLoadFailed(LevelPlayAdError error);

    void onAdDisplayed(LevelPlayAdInfo adInfo);

    void onAdInfoChanged(LevelPlayAdInfo adInfo);

    void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo);
}
