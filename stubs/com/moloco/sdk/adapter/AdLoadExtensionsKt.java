/* Stand-in for the Moloco SDK's mediation load call: starts the ad's load (see AdLoad). */
package com.moloco.sdk.adapter;

import android.app.Activity;

import com.moloco.sdk.adapter.mediation.MediationType;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;

public final class AdLoadExtensionsKt {
    private AdLoadExtensionsKt() {
    }

    public static void loadAd(AdLoad ad, Activity activity, AdFormatType adFormatType, String adUnitId, String userId,
                              String displayManager, String displayManagerVersion, AdLoad.Listener listener,
                              MediationType mediationType, String bidResponse) {
        ad.load(bidResponse, listener);
    }
}
