/*
 * The LevelPlay (ironSource) ads held while they load, by ads key (LevelPlayAdCache entries). An
 * entry leaves on a failed load or at its deadline.
 */
package com.ads.adapters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.AdLog;

public class IronSourceAdsCache {
    public static final Map<String, LevelPlayAdCache> ADS = new ConcurrentHashMap<>();

    public static void removeIronSourceAds(String adsKey) {
        AdLog.LogDByDebug("IronSourceAds remove " + adsKey + ": " + (ADS.remove(adsKey) != null));
    }
}
