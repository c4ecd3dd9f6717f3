/* Stand-in for Google Mobile Ads' loaded interstitial ad: GMA asks it to show. */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
    void showAd(Context context);
}
