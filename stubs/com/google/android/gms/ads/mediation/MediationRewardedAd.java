/* Stand-in for Google Mobile Ads' loaded rewarded ad: GMA asks it to show. */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
