/* Stand-in for Google Mobile Ads' ad events that an adapter reports, common to every format. */
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void reportAdImpression();

    void reportAdClicked();

    void onAdOpened();

    void onAdClosed();
}
