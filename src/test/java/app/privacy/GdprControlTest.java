/*
 * Checks how the cached GDPR_Control value drives the consent flow for an EEA user. With
 * "1_2_1_#FF0000" stored, a StyleTwoDialog appears whose accept button text is drawn red.
 * Accepting closes it, runs the launch callback once and stores state 12. A later in-app request
 * opens the privacy policy page in a browser instead of showing a dialog. The cached online params
 * are cleared by reflection so that the JSON just written to preferences is the one read.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Button;

import com.common.game.R;
import com.common.route.privacy.GDPRProvider;
import com.common.gdpr.ui.customAlert.StyleTwoDialog;
import com.common.tasks.item.RouterInitItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import ID.OnlineConfigManager;

import router.ServiceLocator;
import testapp.BareApplication;

/** The online setting GDPR_Control ("switch_style_policyFlag_#colour") as the server left it in the cache. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class GdprControlTest {
    /**
     * Counts launch and action callbacks from both flows. The in-app call must leave the count at
     * 1.
     */
    private int launches;

    @After
    public void tearDown() {
        // consent.eea is a JVM-wide system property, so it is cleared after each test to keep one
        // test's EEA answer from reaching another.
        System.clearProperty("consent.eea");
    }

    @Test
    public void styleTwoDialogInThemeColourAndPolicyPageInApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("onlineSp2", Context.MODE_PRIVATE).edit()
                .putString("onlineJson2", "{\"GDPR_Control\":\"1_2_1_#FF0000\"}").commit();
        // the app's start-up (ads) may have read the online config before this cache was written
        Field paramCache = OnlineConfigManager.class.getDeclaredField("paramCache");
        paramCache.setAccessible(true);
        // With paramCache null, the next online config read takes onlineJson2 from the preferences
        // written above.
        paramCache.set(OnlineConfigManager.getInstance(), null);
        new RouterInitItem().run();
        System.setProperty("consent.eea", "true");

        GdprHelper.showGdprIfNeeded(activity, () -> launches++);
        // The dialog is fetched only after idling the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        StyleTwoDialog dialog = (StyleTwoDialog) ShadowDialog.getLatestDialog();
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        assertTrue(provider.isShowingGDPRDialog());
        Button accept = dialog.findViewById(R.id.gdpr_button_accept);
        assertEquals(Color.RED, accept.getCurrentTextColor());
        accept.performClick();
        assertFalse(provider.isShowingGDPRDialog());
        assertEquals(1, launches);
        assertEquals(12, GdprHelper.getGdprState(activity));

        // With this setting the in-app request starts a browser intent for the policy URL. No new
        // dialog appears and the action listener is not called, so launches stays at 1.
        GdprHelper.showGdprInApp(activity, 7, null, (action, state, msg) -> launches++);
        assertEquals(activity.getString(R.string.privacy_policy_url),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(1, launches);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
