/* Stand-in for the Vungle Ads SDK's full-screen interstitial (see BaseAd). */
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    @Override
    public void play(Context context) {
        super.play(context);
    }
}
