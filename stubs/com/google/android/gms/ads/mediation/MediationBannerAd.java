/* Stand-in for Google Mobile Ads' loaded banner: GMA puts its view in the banner slot. */
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
