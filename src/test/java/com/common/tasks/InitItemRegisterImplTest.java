package com.common.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import app.manager.SdkManager;

import com.common.common.utils.DevicesUtils;
import com.common.tasks.item.GaidInitItem;
import com.common.tasks.item.RequestNotificationPermissionInitItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localserver.Await;
import localserver.LocalBackend;
import localserver.OnlineConfigEndpoints;
import localserver.StatisticsEndpoints;

import onlinetime.OnlineTimer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

/** The app as Robolectric starts it: UserApp from the manifest runs InitItemRegisterImpl's phases. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InitItemRegisterImplTest {
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        forgetStartedFramework();
        backend = LocalBackend.start();
        backend.reset();
        // statistics send every second, not every 30
        OnlineConfigEndpoints.PARAMS.put("ndstatistics_send_interval", "1000");
    }

    /** One process starts the framework once: each test's UserApp gets a fresh one. */
    @After
    public void forgetStartedFramework() throws Exception {
        OnlineConfigEndpoints.PARAMS.remove("enable_notify_permission_request");
        Field instance = SdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void everyPhaseRunsItsItems() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Await.onWifi(app);
        // onCreate phase, inside UserApp.onCreate
        assertTrue(logged("ToastBadTokenFix", "curr android version > Android 8.0"));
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
        OnlineTimer.getInstance().flush();
        assertTrue(app.getSharedPreferences("online_time", 0).contains("online_time_ms"));
        assertTrue(app.getSharedPreferences("stub_onesignal", 0).contains("subscription_id"));

        SdkManager.getInstance().start();
        awaitLog("COM-AppInitCore", "Game start init items completed");
        awaitLog("COM-AccountHelper", "account id: ");
        assertEquals(DevicesUtils.getDeviceId(false), DevicesUtils.getAccountId());
        assertTrue(logged("COM-EventUploader", "mark game_start_mark reached 1 times"));
        assertTrue(logged("COM-ForeUpdateInitItem", "更新检查结果状态: 0"));
        assertTrue(logged("COM-RequestNotificationPermissionInitItem", "enabledLocal = false, enableOnline = false"));

        Await.until("the start-up events", 20000, () -> eventNames().containsAll(
                List.of("cmwm_thread_info", "app_foreground_apm", "app_open", "app_open_apm", "app_home", "app_launch")));
        // game start reports app_open again: once per process, so one event
        assertEquals(1, Collections.frequency(eventNames(), "app_open"));
    }

    @Test
    public void theOnlineSwitchTurnsTheNotificationRequestOn() {
        OnlineConfigEndpoints.PARAMS.put("enable_notify_permission_request", "1");
        RuntimeEnvironment.getApplication();
        awaitLog("COM-NewOnlineParams", "保存下发的参数配置");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new RequestNotificationPermissionInitItem().run();

        assertTrue(logged("COM-RequestNotificationPermissionInitItem", "enabledLocal = false, enableOnline = true"));
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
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
        Await.until(tag + ": " + text, 10000, () -> logged(tag, text));
    }
}
