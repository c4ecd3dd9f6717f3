/* Stand-in for the Unity LevelPlay (ironSource) mediation SDK's loaded-ad info: the SDK is not rebuilt. */
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String adUnitId;

    public LevelPlayAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "LevelPlayAdInfo{adUnitId=" + adUnitId + "}";
    }
}
