/* Stand-in for the Unity LevelPlay mediation SDK's rewarded ad (see LevelPlayAdInfo). */
package com.unity3d.mediation.rewarded;

public class LevelPlayRewardedAd {
    public final String adUnitId;
    public LevelPlayRewardedAdListener listener;

    public LevelPlayRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
    }
}
