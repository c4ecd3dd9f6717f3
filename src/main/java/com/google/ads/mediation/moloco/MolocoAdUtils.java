/*
 * Starts the load of a Moloco ad for the AdMob mediation adapters, as a custom AdMob mediation
 * with the adapters' display manager name and version.
 */
package com.google.ads.mediation.moloco;

import android.app.Activity;

import com.moloco.sdk.adapter.AdLoadExtensionsKt;
import com.moloco.sdk.adapter.mediation.MediationType;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;

public class MolocoAdUtils {
    public static void loadBannerAd(AdLoad ad, String adUnitId, String userId, String displayManagerName, String displayManagerVersion,
                                    AdFormatType adFormatType, Activity activity, AdLoad.Listener listener, String bidResponse) {
        loadInterFullscreenAd(ad, adUnitId, userId, displayManagerName, displayManagerVersion, adFormatType, activity, listener, bidResponse);
    }

    /** Full-screen ads: the interstitial and the rewarded interstitial. */
    public static void loadInterFullscreenAd(AdLoad ad, String adUnitId, String userId, String displayManagerName, String displayManagerVersion,
                                             AdFormatType adFormatType, Activity activity, AdLoad.Listener listener, String bidResponse) {
        AdLoadExtensionsKt.loadAd(ad, activity, adFormatType, adUnitId, userId, displayManagerName, displayManagerVersion,
                listener, MediationType.CUSTOM_ADMOB, bidResponse);
    }
}
