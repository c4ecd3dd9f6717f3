/*
 * What the ad framework hears from an adapter: the base classes turn each adapter's notify calls
 * into these.
 */
package config;

import com.ads.adapters.AdPlatformAdapter;

public interface AdConfigListener {
    void onReceiveAdSuccess(AdPlatformAdapter adapter);

    /** A failed or timed-out request. */
    void onReceiveAdFailed(AdPlatformAdapter adapter, String error);

    /** An impression, or the start of a video. */
    void onShowAd(AdPlatformAdapter adapter);

    void onShowAdError(AdPlatformAdapter adapter, int code, String error);

    void onClickAd(AdPlatformAdapter adapter);

    void onCloseAd(AdPlatformAdapter adapter);

    void onVideoRewarded(AdPlatformAdapter adapter, String reward);
}
