/*
 * Route to the privacy provider (gdpr.provider.PrivacyProvider), reached through
 * app.privacy.PrivacyHelper.
 */
package com.common.route.privacy;

import android.app.Activity;
import android.content.Context;

public interface PrivacyBaseProvider {
    boolean isShowPrivacy(Context context);

    void gotoPrivacyPolicy(Activity activity);

    void gotoTermsService(Activity activity);
}
