/*
 * Checks rules the adapters keep apart from any one ad's content. An unanswered request fails
 * exactly once at the slot's timeout and ignores a later success. A LevelPlay cache entry that has
 * not loaded after 50 s of idling leaves IronSourceAdsCache.ADS and drops its ad. An adIdVals
 * value lacking either comma-separated part is refused before any listener callback.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import adzconfig.AdzSlotConfig;
import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own activity, slot config
     * and event list.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdzSlotConfig adz = new AdzSlotConfig();
    private final AdTestSupport.RecordingListener listener = new AdTestSupport.RecordingListener();
    private final List<String> events = listener.events;

    private AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    @Test
    public void aRequestWithNoAnswerTimesOutOnce() {
        // the Unity SDK's start is still in flight, and the adapter waits on it
        AdsSdkManager.getInstance().init = false;
        AdsSdkManager.getInstance().isRequesting = true;
        adz.reqOutTime = 5;
        UnityRewardVideo video = new UnityRewardVideo(act, plat(642, ",Rewarded_Android"), listener, adz);
        video.requestAd();
        // With reqOutTime 5, four seconds leave the timer pending and two more (six in total) pass
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of(), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("fail timeout"), events);
        // A success that arrives after the timeout must not add a second event.
        video.notifyRequestAdSuccess();
        assertEquals(List.of("fail timeout"), events);
        // AdsSdkManager is a singleton, so the in-flight start forced above would otherwise carry
        // into later tests.
        AdsSdkManager.getInstance().OnInitFaile("reset");
    }

    @Test
    public void levelPlayEntryLeavesTheCacheAtItsDeadlineUnlessLoaded() {
        LevelPlayInterstitialAd inter = new LevelPlayInterstitialAd("inter");
        LevelPlayAdCache loaded = new LevelPlayAdCache("k1", inter);
        LevelPlayAdCache late = new LevelPlayAdCache("k2", new LevelPlayRewardedAd("video"));
        // Both entries are put into the static map by key. Only k1 gets onAdLoaded before the 50 s
        // idle.
        IronSourceAdsCache.ADS.put("k1", loaded);
        IronSourceAdsCache.ADS.put("k2", late);
        loaded.levelPlayInterstitialAdListener.onAdLoaded(new LevelPlayAdInfo("inter"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(loaded.isLoadAds());
        assertSame(inter, loaded.getInterstitialAd());
        assertTrue(IronSourceAdsCache.ADS.containsKey("k1"));
        // The entry that never loaded loses its ad object as well as its map key.
        assertNull(late.getVideoAd());
        assertFalse(IronSourceAdsCache.ADS.containsKey("k2"));
        // A load reported after removal does not mark the entry loaded again.
        late.levelPlayRewardedAdListener.onAdLoaded(new LevelPlayAdInfo("video"));
        assertFalse(late.isLoadAds());
    }

    @Test
    public void malformedAdIdValsAreRefused() {
        // Each value lacks one part: no comma, an empty second field, or an empty first field.
        for (String ids : new String[]{"app", "app,", ",placement"}) {
            assertFalse(ids, new VungleInterstitialAdapter(act, plat(111, ids), listener, adz).requestAd());
            assertFalse(ids, new VungleBannerAdapter(null, act, plat(111, ids), listener, adz).requestAd());
        }
        assertFalse(new UnityRewardVideo(act, plat(642, "game"), listener, adz).requestAd());
        // Refusal is synchronous: requestAd returns false and no listener event is recorded.
        assertEquals(List.of(), events);
    }
}
