/* Stand-in for Google Mobile Ads' interstitial events (see MediationAdCallback). */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError error);
}
