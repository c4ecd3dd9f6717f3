/*
 * Route to the consent provider (gdpr.provider.GdprProvider), registered in router.ServiceLocator
 * and reached through app.privacy.GdprHelper.
 */
package com.common.route.privacy;

import android.content.Context;

/**
 * Callers learn the consent state in two ways: at once through the boolean queries, and later
 * through UmpResultListener and NewGDPRDelegate.
 */
public interface GDPRProvider {
    boolean isUseUmp();

    void init(Context context);

    boolean isAllowShowPersonalAds(Context context);

    boolean canCollectDataInEEA(Context context);

    boolean canUsePrivacyDataInEEA(Context context);

    boolean locationInEeaOrUnknown();

    boolean isAlreadyAgreedGDPR();

    boolean isShowingGDPRDialog();

    void setUmpResultListener(UmpResultListener listener);

    boolean isSatisfiedGDPREngagement();

    /**
     * Both show methods report through NewGDPRDelegate.onComplete instead of returning a value, so
     * the caller carries on from that callback.
     */
    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);

    void showGDPRInApp(Context context, int code, String title, NewGDPRDelegate delegate);

    int getGDPRStateCode(Context context);
}
