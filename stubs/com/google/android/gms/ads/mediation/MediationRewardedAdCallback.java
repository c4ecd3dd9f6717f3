/* Stand-in for Google Mobile Ads' rewarded events (see MediationAdCallback): video and reward too. */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationRewardedAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError error);

    void onVideoStart();

    void onVideoComplete();

    void onUserEarnedReward();
}
