/* Stand-in for the Unity LevelPlay mediation SDK's interstitial (see LevelPlayAdInfo). */
package com.unity3d.mediation.interstitial;

public class LevelPlayInterstitialAd {
    public final String adUnitId;
    public LevelPlayInterstitialAdListener listener;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }
}
