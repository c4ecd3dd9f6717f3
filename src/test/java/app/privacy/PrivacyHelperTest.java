/*
 * Checks that after router setup the privacy notice counts as shown for a fresh activity. It also
 * checks that the two static helpers start ACTION_VIEW intents for the privacy policy and terms of
 * service URLs taken from string resources.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.common.tasks.item.RouterInitItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivacyHelperTest {
    @Test
    public void privacyShownAndPagesOpenInBrowser() {
        new RouterInitItem().run();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(PrivacyHelper.isPrivacyShown(activity));

        PrivacyHelper.gotoPrivacyPolicyStatic(activity);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(com.common.game.R.string.privacy_policy_url), policy.getDataString());

        // getNextStartedActivity consumes each intent it returns, so this call reads the terms
        // intent rather than the policy one.
        PrivacyHelper.gotoTermsServiceStatic(activity);
        assertEquals(activity.getString(com.common.game.R.string.terms_service_url),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
