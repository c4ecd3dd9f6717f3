/* Stand-in for Google Mobile Ads' banner events (see MediationAdCallback). */
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdCallback extends MediationAdCallback {
}
