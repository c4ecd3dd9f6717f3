/* Stand-in for Google Mobile Ads' interstitial ad request (see MediationAdConfiguration). */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {
    public MediationInterstitialAdConfiguration(Context context, Bundle serverParameters, Bundle mediationExtras) {
        super(context, serverParameters, mediationExtras);
    }
}
