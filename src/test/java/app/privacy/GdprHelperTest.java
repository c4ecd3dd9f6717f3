/*
 * Walks the built-in GDPR dialogs and the UMP path through GdprHelper. Each test checks which
 * dialog shows, how often the launch callback runs, and which state and flags are stored
 * afterwards. launch sets the consent.eea property and starts the flow. click presses a view in
 * the newest dialog and returns whichever dialog is newest once the looper drains. setMetaData
 * swaps the app's manifest metadata, either to turn GDPR off or to supply an ads application id
 * that selects UMP.
 */
package app.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.R;
import com.common.gdpr.ui.customAlert.CompanyListDialog;
import com.common.gdpr.ui.customAlert.FirstPageDialog;
import com.common.gdpr.ui.customAlert.SecondPageDialog;
import com.common.tasks.item.RouterInitItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdprHelperTest {
    private Activity activity;
    /**
     * Raised by the launch callback, it tells each test whether the game went on and how many
     * times.
     */
    private int launches;

    @Before
    public void setUp() {
        new RouterInitItem().run();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The property is global to the JVM, so clearing it keeps one test's EEA answer out of the
        // next.
        System.clearProperty("consent.eea");
    }

    private void launch(boolean inEea) {
        System.setProperty("consent.eea", String.valueOf(inEea));
        GdprHelper.showGdprIfNeeded(activity, () -> launches++);
        // Idling lets a posted dialog, or an immediate launch callback, happen before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog click(int id) {
        // click always acts on the newest dialog, so after a click opens another page, the next
        // click targets that page.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the eu_user preference, "" when never written. The tests expect "1" after an EEA flow
     * and "" outside the EEA.
     */
    private String euUser() {
        return SharedPreferencesUtil.getInstance().getString("eu_user", "");
    }

    @Test
    public void eeaUserAcceptsOnFirstPage() {
        // With no ads application id in the metadata, the built-in dialogs are expected rather
        // than UMP.
        assertFalse(GdprHelper.shouldUseUmp());
        launch(true);
        assertTrue(ShadowDialog.getLatestDialog() instanceof FirstPageDialog);
        assertEquals(0, launches);
        assertTrue(GdprHelper.isLocationInEeaOrUnknown());
        assertFalse(GdprHelper.canCollectDataInEea(activity));

        // Accept closes the first page, runs the launch callback once and stores state 12, with
        // personal ads and data collection both allowed.
        assertFalse(click(R.id.gdpr_button_accept).isShowing());
        assertEquals(1, launches);
        assertEquals(12, GdprHelper.getGdprState(activity));
        assertTrue(GdprHelper.isAllowPersonalAds(activity));
        assertTrue(GdprHelper.canCollectDataInEea(activity));
        assertFalse(GdprHelper.isSatisfiedEngagement());
        assertEquals("1", euUser());
        assertTrue(ShadowLog.getLogsForTag("COM-GameEngine").stream().anyMatch(l -> l.msg.equals("setInEea(true)")));

        ShadowDialog.reset();
        // After the reset, a second launch finds the stored choice, shows no dialog and only runs
        // the launch callback again.
        launch(true);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, launches);
    }

    @Test
    public void eeaUserRefusesBothInTheCompanyList() {
        launch(true);
        // The other button leads first to SecondPageDialog, then to CompanyListDialog, whose list
        // holds 8 companies.
        assertTrue(click(R.id.gdpr_button_other) instanceof SecondPageDialog);
        Dialog list = click(R.id.gdpr_button_other);
        assertTrue(list instanceof CompanyListDialog);
        assertEquals(8, ((ListView) list.findViewById(R.id.gdpr_companies)).getAdapter().getCount());
        ((CheckBox) list.findViewById(R.id.gdpr_personal_ads)).setChecked(false);
        ((CheckBox) list.findViewById(R.id.gdpr_collect_data)).setChecked(false);
        // Saving with both boxes cleared stores state 3. Compare 12 after a full accept and 13
        // with personal ads off but data collection allowed.
        click(R.id.gdpr_button_save);

        assertEquals(1, launches);
        assertEquals(3, GdprHelper.getGdprState(activity));
        assertFalse(GdprHelper.isAllowPersonalAds(activity));
        assertFalse(GdprHelper.canCollectDataInEea(activity));
        assertTrue(GdprHelper.isSatisfiedEngagement());
        assertEquals("1", euUser());
    }

    @Test
    public void userOutsideEeaGoesStraightOn() {
        launch(false);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, launches);
        assertFalse(GdprHelper.isLocationInEeaOrUnknown());
        assertTrue(GdprHelper.isAllowPersonalAds(activity));
        assertTrue(GdprHelper.canCollectDataInEea(activity));
        // Outside the EEA the eu_user preference is never written, and a later in-app request
        // shows no dialog either.
        assertEquals("", euUser());

        GdprHelper.showGdprInApp(activity, 7, null, (action, state, msg) -> launches++);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Replaces the whole metadata bundle of the app's package info, so after each call only the
     * given key is present.
     */
    private void setMetaData(String key, String value) {
        Bundle metaData = new Bundle();
        metaData.putString(key, value);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Test
    public void gdprOffGoesStraightOn() {
        // With GDPR_ENABLED set to false the flow shows no dialog even for an EEA user.
        setMetaData("GDPR_ENABLED", "false");
        launch(true);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, launches);
    }

    @Test
    public void inAppChoiceReplacesTheStoredOne() {
        launch(true);
        click(R.id.gdpr_button_accept);
        List<String> results = new ArrayList<>();
        // Request code 7 and the title are passed in. The listener records action:state and is
        // expected to get 7:13 once after saving.
        GdprHelper.showGdprInApp(activity, 7, "Privacy", (action, state, msg) -> results.add(action + ":" + state));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        // The in-app request opens the company list directly, preloaded with the stored choice, so
        // personal ads starts checked after a full accept.
        assertTrue(((CheckBox) list.findViewById(R.id.gdpr_personal_ads)).isChecked());

        ListView companies = list.findViewById(R.id.gdpr_companies);
        // Clicking the first company row starts a browser intent for that company's privacy policy
        // page.
        companies.performItemClick(null, 0, 0);
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://policies.google.com/privacy", policy.getDataString());

        ((CheckBox) list.findViewById(R.id.gdpr_personal_ads)).setChecked(false);
        click(R.id.gdpr_button_save);
        assertEquals(List.of("7:13"), results);
        assertEquals(13, GdprHelper.getGdprState(activity));
        assertFalse(GdprHelper.isAllowPersonalAds(activity));
        assertTrue(GdprHelper.canCollectDataInEea(activity));
    }

    @Test
    public void umpFormAnswerGoesToTheResultListener() {
        // An ads application id in the metadata switches the flow to the UMP form.
        setMetaData("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-0000000000000000~0000000000");
        assertTrue(GdprHelper.shouldUseUmp());
        List<String> results = new ArrayList<>();
        GdprHelper.setUmpResultListener((inEea, consent) -> results.add(inEea + ":" + consent));
        launch(true);
        // The negative button refuses consent. The listener gets inEea true and consent false, the
        // launch callback runs once, and the built-in state stays at -1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("true:false"), results);
        assertEquals(1, launches);
        assertEquals("1", euUser());
        assertEquals(-1, GdprHelper.getGdprState(activity));
        assertTrue(GdprHelper.isLocationInEeaOrUnknown());
        assertFalse(GdprHelper.isAllowPersonalAds(activity));
    }
}
