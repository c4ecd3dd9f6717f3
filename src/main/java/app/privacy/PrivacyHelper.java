/*
 * Static entry points for privacy checks and for opening the privacy policy and terms pages. Each
 * call goes to a PrivacyBaseProvider that is fetched lazily from ServiceLocator and cached in a
 * static field. When no provider is registered, isPrivacyShown returns false and the two
 * navigation methods do nothing. The three flag methods return fixed constants and never consult
 * the provider.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.common.route.privacy.PrivacyBaseProvider;

import app.util3.Logger2;

import router.ServiceLocator;

public class PrivacyHelper {
    private static PrivacyBaseProvider provider;

    public static boolean isPrivacyEnabled() {
        return true;
    }

    public static boolean isPrivacyDisabled() {
        return false;
    }

    public static boolean isPrivacyCheckRequired() {
        return true;
    }

    public static boolean isPrivacyShown(Context context) {
        Logger2.log("COM-PrivacyHelper", "method isShowPrivacy");
        PrivacyBaseProvider providerInstance = getProvider();
        return providerInstance != null && providerInstance.isShowPrivacy(context);
    }

    /**
     * The lookup runs whenever the cached field is null, so a missing service is looked up again
     * on every call. There is no synchronization, so concurrent first calls may each perform the
     * lookup and overwrite the field.
     */
    private static PrivacyBaseProvider getProvider() {
        if (provider == null) {
            provider = ServiceLocator.getInstance().getService(PrivacyBaseProvider.class);
        }
        return provider;
    }

    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        Logger2.log("COM-PrivacyHelper", "method gotoPrivacyPolicyStatic");
        PrivacyBaseProvider providerInstance = getProvider();
        if (providerInstance != null) {
            providerInstance.gotoPrivacyPolicy(activity);
        }
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity activity) {
        Logger2.log("COM-PrivacyHelper", "method gotoTermsServiceStatic");
        PrivacyBaseProvider providerInstance = getProvider();
        if (providerInstance != null) {
            providerInstance.gotoTermsService(activity);
        }
    }
}
