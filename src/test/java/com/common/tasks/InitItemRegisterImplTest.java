package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.manager.SdkManager;

import com.common.common.utils.DevicesUtils;
import com.common.tasks.item.GaidInitItem;

import java.lang.reflect.Field;

import onlinetime.OnlineTimer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/** The app as Robolectric starts it: UserApp from the manifest runs InitItemRegisterImpl's phases. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InitItemRegisterImplTest {

    /** One process starts the framework once: each test's UserApp gets a fresh one. */
    @Before
    @After
    public void forgetStartedFramework() throws Exception {
        Field instance = SdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void everyPhaseRunsItsItems() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // onCreate phase ran inside UserApp.onCreate
        assertTrue(logged("ToastBadTokenFix", "curr android version > Android 8.0"));
        awaitLog("COM-AppInitCore", "Pre-game init items completed");
        // base
        assertTrue(logged("COM-SignUtils", "signature check failed"));
        assertTrue(logged("BaseAgentAct", "渠道：google,游戏渠道ID:google,广告渠道ID:google"));
        // pre-game, then async (immediate and deferred)
        assertTrue(app.getSharedPreferences("stub_onesignal", 0).contains("subscription_id"));
        awaitLog("COM-AppInitCore", "All async init items completed");
        assertNotEquals("", app.getSharedPreferences("gaid", 0).getString("gaid", ""));
        OnlineTimer.getInstance().flush();
        assertTrue(app.getSharedPreferences("online_time", 0).contains("online_time_ms"));

        SdkManager.getInstance().start();
        awaitLog("COM-AppInitCore", "Game start init items completed");
        awaitLog("COM-AccountHelper", "account id: ");
        assertEquals(DevicesUtils.getDeviceId(false), DevicesUtils.getAccountId());
    }

    @Test
    public void anItemThatFailsIsOnlyLogged() throws Exception {
        RuntimeEnvironment.getApplication();
        // Play services refuse the advertising id on the main thread
        new GaidInitItem().run();
        assertTrue(logged("COM-AdvertisingIdHelper", "GAID not available"));
        // the app's own start-up ends here, not in the next test's log
        awaitLog("COM-AppInitCore", "Pre-game init items completed");
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private static void awaitLog(String tag, String text) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (logged(tag, text)) return;
            Thread.sleep(10);
        }
        fail("no log " + tag + ": " + text);
    }
}
