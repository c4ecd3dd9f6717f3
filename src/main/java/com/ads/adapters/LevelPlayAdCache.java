/*
 * Holds one LevelPlay interstitial or rewarded ad while it loads, under a fixed deadline. Either
 * constructor posts the deadline on a main-thread handler, stores the key and the ad, and installs
 * the matching listener. A load or info-change callback cancels the deadline and records the ad
 * info. A failure cancels the deadline and removes the entry for adsKey from IronSourceAdsCache.
 * If the deadline fires first, isDeadLine is set, the entry is removed and the ad references are
 * dropped, and from then on every load result is ignored.
 */
package com.ads.adapters;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.ads.AdLog;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

public class LevelPlayAdCache {
    private final String TAG = "IronSourceAds ";

    /**
     * Milliseconds from construction until the deadline fires: 50000 is 50 seconds.
     */
    private final int DEADLINE_TIMEOUT = 50000;
    private String adsKey = "";
    private LevelPlayInterstitialAd levelPlayInterstitialAd;
    private LevelPlayRewardedAd levelPlayRewardedAd;
    /**
     * Tied to the main looper, so the deadline runnable always runs on the UI thread, whichever
     * thread built this object.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable deadLineTimeOutRunnable;
    /**
     * Becomes true only when a non-null ad info arrives, and goes back to false on a load failure.
     */
    private boolean isLoadAds = false;
    /**
     * Set only by the deadline runnable and never cleared, so once the deadline passes the object
     * stays inert.
     */
    private boolean isDeadLine;
    /**
     * Holds the epoch milliseconds at construction, stored as a double; callers can overwrite it
     * through the setter.
     */
    private double startRotaRequestTime = System.currentTimeMillis();
    private LevelPlayAdInfo levelPlayAdInfo;


    /**
     * 插屏监听器
     */
    public LevelPlayInterstitialAdListener levelPlayInterstitialAdListener = new LevelPlayInterstitialAdListener() {
        // Each load-related callback checks isDeadLine first, so a result arriving after the
        // timeout neither updates state nor removes the cache entry a second time.
        @Override
        public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log(" Inter onAdLoaded adInfo " + levelPlayAdInfo);
            if (isDeadLine) {
                return;
            }
            onAdCache(levelPlayAdInfo);
        }

        @Override
        public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
            log(" onAdLoadFailed " + levelPlayAdError.toString());
            if (isDeadLine) {
                return;
            }
            onAdCacheFail();
        }

        @Override
        public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
            log("onAdDisplayed");
        }

        // A change of ad info is handled like a fresh successful load and replaces the stored
        // info.
        @Override
        public void onAdInfoChanged(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log(" Inter onAdInfoChanged adInfo " + levelPlayAdInfo);
            if (isDeadLine) {
                return;
            }
            onAdCache(levelPlayAdInfo);
        }
    };
    /**
     * Rewarded广告监听器
     */
    public LevelPlayRewardedAdListener levelPlayRewardedAdListener = new LevelPlayRewardedAdListener() {
        @Override
        public void onAdLoaded(@NonNull LevelPlayAdInfo levelPlayAdInfo) {
            log(" Video onAdLoaded adInfo " + levelPlayAdInfo);
            if (isDeadLine) {
                return;
            }
            onAdCache(levelPlayAdInfo);
        }

        @Override
        public void onAdLoadFailed(@NonNull LevelPlayAdError levelPlayAdError) {
            log(" onAdLoadFailed " + levelPlayAdError.toString());
            if (isDeadLine) {
                return;
            }
            onAdCacheFail();
        }

        @Override
        public void onAdDisplayed(@NonNull LevelPlayAdInfo adInfo) {
            log("onAdDisplayed");
        }

        @Override
        public void onAdInfoChanged(@NonNull LevelPlayAdInfo levelPlayAdInfo) {

            log(" Video onAdInfoChanged adInfo " + levelPlayAdInfo);
            if (isDeadLine) {
                return;
            }
            onAdCache(levelPlayAdInfo);
        }

        // Rewards are not handled here.
        @Override
        public void onAdRewarded(@NonNull LevelPlayReward levelPlayReward, @NonNull LevelPlayAdInfo adInfo) {
        }
    };

    /**
     * Only the ad references are cleared; isLoadAds and the stored info stay as they were, so
     * afterwards the ad getters return null.
     */
    private void finishAds() {
        log("finishAds");
        if (levelPlayInterstitialAd != null) {
            levelPlayInterstitialAd = null;
        }
        if (levelPlayRewardedAd != null) {
            levelPlayRewardedAd = null;
        }
    }

    /**
     * The ad must not be null, since its listener is set here. The deadline is posted once per
     * object, so only one timer can ever be pending for it.
     */
    public LevelPlayAdCache(@NonNull String adsKey, LevelPlayInterstitialAd levelPlayInterstitialAd) {
        log(" create Inter timeOut IronSourceAds  adsKey " + adsKey + " LevelPlayInterstitialAd：" + levelPlayInterstitialAd);
        deadLineTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                log("deanLineTimeOutRunnable");
                isDeadLine = true;
                removeCacheInstance();
                finishAds();
            }
        };
        putDeadLineTimeOutRunnable();
        this.adsKey = adsKey;
        this.levelPlayInterstitialAd = levelPlayInterstitialAd;
        this.levelPlayInterstitialAd.setListener(levelPlayInterstitialAdListener);
    }

    public LevelPlayAdCache(@NonNull String adsKey, LevelPlayRewardedAd levelPlayRewardedAd) {

        log(" create Video timeOut IronSourceAds  adsKey " + adsKey + " levelPlayRewardedAd：" + levelPlayRewardedAd);
        deadLineTimeOutRunnable = new Runnable() {
            @Override
            public void run() {
                log("deanLineTimeOutRunnable");
                isDeadLine = true;
                removeCacheInstance();
                finishAds();
            }
        };
        putDeadLineTimeOutRunnable();
        this.adsKey = adsKey;
        this.levelPlayRewardedAd = levelPlayRewardedAd;
        this.levelPlayRewardedAd.setListener(levelPlayRewardedAdListener);
    }

    private void log(String msg) {
        AdLog.LogDByDebug(TAG + msg);
    }

    /**
     * 广告缓存成功
     */
    private void onAdCache(LevelPlayAdInfo levelPlayAdInfo) {
        log("onAdCache adInfo " + levelPlayAdInfo);
        removeDeadLineTimeOutRunnable();
        if (levelPlayAdInfo == null) {
            removeCacheInstance();
        } else {
            this.levelPlayAdInfo = levelPlayAdInfo;
            this.isLoadAds = true;

        }

    }

    /**
     * 广告缓存失败
     */
    private void onAdCacheFail() {
        log("onAdCacheFail");
        // The deadline is cancelled so it cannot run the removal and clear the ad references
        // later.
        removeDeadLineTimeOutRunnable();
        isLoadAds = false;
        removeCacheInstance();
    }

    private void putDeadLineTimeOutRunnable() {
        handler.postDelayed(deadLineTimeOutRunnable, DEADLINE_TIMEOUT);
    }


    private void removeCacheInstance() {
        log(" removeCacheInstance ");
        // Removal goes by adsKey only; this object's own fields are left unchanged.
        IronSourceAdsCache.removeIronSourceAds(adsKey);
    }

    private void removeDeadLineTimeOutRunnable() {
        log("removeDeadLineTimeOutRunnable");
        handler.removeCallbacks(deadLineTimeOutRunnable);
    }

    public LevelPlayAdInfo getAdInfo() {
        return levelPlayAdInfo;
    }

    public LevelPlayInterstitialAd getInterstitialAd() {
        return levelPlayInterstitialAd;
    }

    public double getStartRotaRequestTime() {
        return startRotaRequestTime;
    }

    public LevelPlayRewardedAd getVideoAd() {
        return levelPlayRewardedAd;
    }

    /**
     * True means a non-null ad info arrived before the deadline and no failure has been reported
     * since.
     */
    public boolean isLoadAds() {
        return isLoadAds;
    }

    public void setStartRotaRequestTime(double startRotaRequestTime) {
        this.startRotaRequestTime = startRotaRequestTime;
    }
}
