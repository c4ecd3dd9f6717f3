/* Stand-in for the Unity LevelPlay mediation SDK's reward (see LevelPlayAdInfo). */
package com.unity3d.mediation.rewarded;

public class LevelPlayReward {
}
