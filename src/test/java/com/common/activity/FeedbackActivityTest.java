/*
 * Tests FeedbackActivity against LocalBackend. It covers the form and its character count,
 * client-side checks that block sending, a good submit with its parameters and log upload, failed
 * or unusable replies, the back button, and which contact key the form JSON holds for a given
 * channel and locale. setUp starts and resets the backend and creates the activity. commit fills
 * the three inputs and clicks the commit view, and tip reads the content text of the latest
 * dialog. awaitDialog pumps the main looper while a network reply is pending.
 */
package com.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.common.utils.DevicesUtils;
import com.common.feedback.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

import app.util3.ChannelCache;
import app.util3.ChannelInfo;
import localserver.FeedbackEndpoints;
import localserver.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private LocalBackend backend;
    private FeedbackActivity activity;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        // The reset clears what earlier tests recorded, which assertNothingSent and the get(0)
        // reads depend on.
        backend.reset();
        activity = Robolectric.setupActivity(FeedbackActivity.class);
    }

    /** One backend serves the whole class: a test that replaced the submit endpoint gets the stand-in's back. */
    @After
    public void restoreSubmitEndpoint() throws Exception {
        // register is a private static method, so it is reached by reflection and invoked with a
        // null receiver.
        Method register = FeedbackEndpoints.class.getDeclaredMethod("register", LocalBackend.class);
        register.setAccessible(true);
        register.invoke(null, backend);
    }

    private void commit(String content, String email, String contact) {
        activity.contentInput.setText(content);
        activity.emailInput.setText(email);
        activity.facebookInput.setText(contact);
        // A form that fails the checks shows its tip dialog right after this click, and tip reads
        // it without idling.
        activity.findViewById(R.id.tv_commit).performClick();
    }

    private String tip() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    /** Runs the main looper until the reply to the commit arrives (it shows a dialog). */
    private Dialog awaitDialog() throws InterruptedException {
        // Up to 400 rounds of a 50 ms sleep and a looper idle, about 20 seconds; the method
        // returns null if no dialog appears.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    private void assertNothingSent() throws InterruptedException {
        // The 300 ms wait gives any request that was started time to reach the backend, so an
        // empty SUBMIT list means nothing was sent, not merely that the request was slow.
        Thread.sleep(300);
        assertTrue(backend.calls(FeedbackEndpoints.SUBMIT).isEmpty());
    }

    @Test
    public void opensWithTheFormAndCountsCharacters() {
        assertTrue(activity.findViewById(R.id.et_content).isShown());
        assertTrue(activity.findViewById(R.id.et_email).isShown());
        assertTrue(activity.findViewById(R.id.et_facebook).isShown());
        activity.contentInput.setText("hello");
        // The counter shows typed characters over the 240 limit: five characters give "5/240".
        assertEquals("5/240", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void emptyContentShowsTheTipAndSendsNothing() throws Exception {
        commit("", "a@b.com", "");
        assertEquals(activity.getString(R.string.com_feedback_content_null), tip());
        assertNothingSent();
    }

    @Test
    public void malformedEmailShowsTheTipAndSendsNothing() throws Exception {
        commit("It crashes", "a@b", "");
        assertEquals(activity.getString(R.string.com_feedback_contact_email_invalid), tip());
        assertNothingSent();
    }

    @Test
    public void validFormIsSentShowsSuccessAndDeletesTheLog() throws Exception {
        // Turning on the isOpenGameLogCollect meta-data and creating gameLog/<device id>.zip is
        // what makes the submit carry a logfile. After success, the file must be gone and the
        // content input cleared.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putBoolean("isOpenGameLogCollect", true);
        File log = new File(activity.getFilesDir(), "gameLog/" + DevicesUtils.getDeviceId() + ".zip");
        log.getParentFile().mkdirs();
        assertTrue(log.createNewFile());
        channel("google");
        // An empty email is accepted. The contact "me" is sent under the "facebook" key because
        // the channel set just above and the test locale select that key, and lang is expected to
        // be "en".
        commit("It crashes", "", "me");
        Dialog dialog = awaitDialog();
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_tip)).getDrawable());
        Map<String, String> sent = backend.calls(FeedbackEndpoints.SUBMIT).get(0).params;
        assertEquals("It crashes", sent.get("content"));
        assertEquals("", sent.get("email"));
        assertEquals("me", sent.get("facebook"));
        assertEquals("en", sent.get("lang"));
        assertEquals("gameLog/" + DevicesUtils.getDeviceId() + ".zip", sent.get("logfile"));
        assertFalse(log.exists());
        assertEquals("", activity.contentInput.getText().toString());
    }

    @Test
    public void serverFailureShowsRequestFail() throws Exception {
        // Marking the "feedback" host down makes the submit fail in transport rather than by
        // reply, and it still shows request_fail.
        backend.setHostDown("feedback", true);
        commit("It crashes", "a@b.com", "");
        awaitDialog();
        assertEquals(activity.getString(R.string.com_feedback_request_fail), tip());
    }

    @Test
    public void refusedOrUnreadableReplyShowsRequestFailAndKeepsTheForm() throws Exception {
        // Two replies: JSON with a non-success code and a body that is not JSON. Both must show
        // request_fail and leave the typed content in place, whereas success clears it.
        for (String reply : new String[]{"{\"code\":\"1001\",\"msg\":\"refused\"}", "<html>502 Bad Gateway</html>"}) {
            backend.on(FeedbackEndpoints.SUBMIT, call -> reply);
            // Resetting the dialogs before each round makes awaitDialog wait for this round's
            // dialog instead of returning the last one.
            ShadowDialog.reset();
            commit("It crashes", "a@b.com", "");
            awaitDialog();
            assertEquals(reply, activity.getString(R.string.com_feedback_request_fail), tip());
            assertEquals(reply, "It crashes", activity.contentInput.getText().toString());
        }
    }

    @Test
    public void backClosesTheScreen() {
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private void channel(String channel) throws Exception {
        // Writes ChannelCache's private channel field by reflection and then re-inits ChannelInfo
        // so it reads the new value.
        Field cached = ChannelCache.class.getDeclaredField("channel");
        cached.setAccessible(true);
        cached.set(ChannelCache.getInstance(), channel);
        ChannelInfo.getInstance().init(activity.getApplication());
    }

    @Test
    public void contactIsFacebookOnlyOnAForeignChannelOutsideChinese() throws Exception {
        try {
            channel("google");
            // The first two channels give the "facebook" key, the third gives "qq", and the first
            // one again under Locale.CHINA gives "qq". The finally block puts back Locale.US and a
            // null channel.
            assertTrue(activity.buildFormJson().has("facebook"));
            channel("huawei-gp");
            assertTrue(activity.buildFormJson().has("facebook"));
            channel("oppo");
            assertTrue(activity.buildFormJson().has("qq"));
            channel("google");
            Locale.setDefault(Locale.CHINA);
            assertTrue(activity.buildFormJson().has("qq"));
        } finally {
            Locale.setDefault(Locale.US);
            channel(null);
        }
    }
}
