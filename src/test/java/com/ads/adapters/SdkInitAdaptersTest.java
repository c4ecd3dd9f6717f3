/*
 * Checks that a stored net config with two banner platforms starts the SDK init managers it names,
 * and that privacy state reaches the ad SDK only once that SDK is up. useConfig stores a config
 * and reruns the all-process init. logged searches every captured log message for a piece of text.
 * The test first pushes privacy with no config and expects no "mixed audience" line. It then
 * expects a "false" push at start and a bidder token, polled for in the log. Pressing the age
 * dialog's negative button must then give a "true" push.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.common.common.helper.AdsManagerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.ads.AgeGate;
import app.adz.config.AdzConfigManager;
import testapp.BareApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class SdkInitAdaptersTest {
    /**
     * Prefix of the log message that carries the bidder token; the token is everything after it.
     */
    private static final String TOKEN_LOG = "FacebookInitManager --- getFaceBookToken:";

    /**
     * Wraps the given slot entries in a config written with single quotes, which the replace turns
     * into double quotes before parsing. The test fails at once if modifyNetConfig refuses it, and
     * the one-second idle runs the work that the init posted to the main looper.
     */
    static void useConfig(String platforms) {
        String json = "{'appId':'10001','country':'OTHER','adzs':[" + platforms + "]}";
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdzConfigManager.getInstance().modifyNetConfig(app, json.replace('\'', '"')));
        AdsManagerHelper.getInstance().initAdsInAllProcess(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the first captured message, under any tag, that contains text, or null when none
     * does.
     */
    static String logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return item.msg;
        }
        return null;
    }

    @Test
    public void theSdkTableStartsFacebookAndFiveFromTheConfigAndAnAgeAnswerReachesFacebookOnceUp() throws Exception {
        // privacy before the start: the SDK is not up, nothing is pushed
        new PlatformSdkAdapter().updatePrivacyStates();
        assertNull(logged("mixed audience"));
        // Each adIdVals is an "a,b" pair. The test expects the first half of platId 141's pair to
        // end up in FastAppSdkManager's FIRSTID.
        useConfig("{'adzCode':'BANNER','adzType':0,'platforms':[{'platId':141,'adIdVals':'five-app,LINE'},"
                + "{'platId':664,'adIdVals':'fb-app,fb-placement'}]}");
        assertTrue(FacebookInitManager.getInstance().isInit());
        assertTrue(FastAppSdkManager.getInstance().isInit());
        assertEquals("five-app", FastAppSdkManager.getInstance().FIRSTID);
        // the start pushes the state known then (no age answer yet), then fetches a bidder token
        assertNotNull(logged("mixed audience false"));
        // The token arrives off the main thread, so the loop polls up to 50 times at 100 ms, about
        // five seconds; if it never comes, line stays null and the substring call throws.
        for (int i = 0; i < 50 && logged(TOKEN_LOG) == null; i++) Thread.sleep(100);
        String line = logged(TOKEN_LOG);
        String token = line.substring(line.indexOf(TOKEN_LOG) + TOKEN_LOG.length());
        assertTrue(token.length() > 20);
        // The getter must return the same value that was logged.
        assertEquals(token, FacebookInitManager.getInstance().getFaceBookToken(RuntimeEnvironment.getApplication()));

        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback's argument is ignored here; only the negative-button answer matters, and
        // after the looper idles it must turn the pushed state to true.
        AgeGate.showAgeDialog(act, shown -> { });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(logged("mixed audience true"));
    }
}
