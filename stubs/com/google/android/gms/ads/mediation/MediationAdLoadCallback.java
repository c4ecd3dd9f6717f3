/* Stand-in for Google Mobile Ads' load callback: the loaded ad in, GMA's event callback for it out. */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<A, C> {
    C onSuccess(A ad);

    void onFailure(AdError error);
}
