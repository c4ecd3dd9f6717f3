/*
 * The app's PrivacyBaseProvider: the privacy policy and the terms of service are pages whose
 * addresses are the strings privacy_policy_url and terms_service_url; they open in the browser.
 */
package gdpr.provider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import browser.PolicyOpener;

import com.common.game.R;
import com.common.route.privacy.PrivacyBaseProvider;

public class PrivacyProvider implements PrivacyBaseProvider {
    @Override
    public boolean isShowPrivacy(Context context) {
        return !TextUtils.isEmpty(context.getString(R.string.privacy_policy_url));
    }

    @Override
    public void gotoPrivacyPolicy(Activity activity) {
        PolicyOpener.open(activity, activity.getString(R.string.privacy_policy_url),
                activity.getString(R.string.privacy_policy));
    }

    @Override
    public void gotoTermsService(Activity activity) {
        PolicyOpener.open(activity, activity.getString(R.string.terms_service_url),
                activity.getString(R.string.terms_service));
    }
}
