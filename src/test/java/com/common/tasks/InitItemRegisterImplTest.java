/*
 * Checks that each start-up phase of UserApp's init items ran, reading their log lines,
 * SharedPreferences, and the config requests and statistics events the local back end recorded.
 * Lazy loading means the application, and with it UserApp.onCreate, is created only at the first
 * getApplication call, after the back end is up. The test then waits for the async phase, checks
 * the base items, starts SdkManager for the game-start phase and finally waits for the start-up
 * events.
 */
package com.common.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import app.manager.SdkManager;

import com.common.common.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.Await;
import localserver.LocalBackend;
import localserver.OnlineConfigEndpoints;
import localserver.StatisticsEndpoints;

import onlinetime.OnlineTimer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/** The app as Robolectric starts it (after the back-end stand-in): UserApp runs InitItemRegisterImpl's phases. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InitItemRegisterImplTest {
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        backend.reset();
    }

    @Test
    public void everyPhaseRunsItsItems() throws Exception {
        // This first access creates the application.
        Context app = RuntimeEnvironment.getApplication();
        Await.onWifi(app);
        // onCreate phase, inside UserApp.onCreate
        assertTrue(logged("ToastBadTokenFix", "curr android version > Android 8.0"));
        // Waits up to 10 s for the async phase; the base items' lines are checked after it.
        awaitLog("COM-AppInitCore", "All async init items completed");
        // base
        assertTrue(logged("COM-SignUtils", "signature check failed"));
        assertTrue(logged("COM-TaskExecutor", "work manager 0 started"));
        assertTrue(logged("BaseAgentAct", "渠道：google,游戏渠道ID:google,广告渠道ID:google"));
        assertTrue(logged("HookQueuedWorkANR", "hook finish"));
        assertTrue(logged("Launch-AnrMonitorTask", "switcher close,quit anr monitor"));
        // async and pre-game
        assertFalse(backend.calls(OnlineConfigEndpoints.OBTAIN).isEmpty());
        assertNotEquals("", app.getSharedPreferences("gaid", 0).getString("gaid", ""));
        // The timer is flushed so its total is written before the preference is read.
        OnlineTimer.getInstance().flush();
        assertTrue(app.getSharedPreferences("online_time", 0).contains("online_time_ms"));
        assertTrue(app.getSharedPreferences("stub_onesignal", 0).contains("subscription_id"));

        // Starting SdkManager as the game screen would after its first scene begins the game-start
        // phase.
        SdkManager.getInstance().start();
        awaitLog("COM-AppInitCore", "Game start init items completed");
        awaitLog("COM-AccountHelper", "account id: ");
        assertEquals(DevicesUtils.getDeviceId(false), DevicesUtils.getAccountId());
        assertTrue(logged("COM-EventUploader", "mark game_start_mark reached 1 times"));
        assertTrue(logged("COM-ForeUpdateInitItem", "更新检查结果状态: 0"));
        assertTrue(logged("COM-RequestNotificationPermissionInitItem", "enabledLocal = false, enableOnline = false"));

        // Waits up to 60 s, idling the main looper, until all three event names have reached the
        // server.
        Await.until("the start-up events", 60000, () -> eventNames().containsAll(
                List.of("cmwm_thread_info", "app_foreground_apm", "app_open")));
        // game start reports app_open again: once per process, so one event
        assertEquals(1, Collections.frequency(eventNames(), "app_open"));
    }

    /**
     * Names are kept in the order returned, duplicates included, so counts such as the app_open
     * check stay meaningful.
     */
    private List<String> eventNames() {
        List<String> names = new ArrayList<>();
        for (JSONObject event : StatisticsEndpoints.events(backend, StatisticsEndpoints.EVENTS)) {
            names.add(event.optString("_event_name"));
        }
        return names;
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    private static void awaitLog(String tag, String text) {
        // The tag and text become the failure label if 10 s pass.
        Await.until(tag + ": " + text, 10000, () -> logged(tag, text));
    }
}
