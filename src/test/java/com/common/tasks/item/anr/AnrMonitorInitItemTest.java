/*
 * Checks that with the enableAnrMonitor metadata switch on and a high-memory device, the ANR
 * monitor item starts a watch that spots a stalled main thread and reports it as an app_exception
 * event. Wi-Fi, the memory info and the metadata are set before an activity is set up and the
 * start-up is awaited for up to 20 s; then the item runs and the test thread, which is the main
 * thread, sleeps 6 s without running the looper.
 */
package com.common.tasks.item.anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;

import com.common.common.CrashHandlerTest;

import config.AppConfig;

import localserver.Await;
import localserver.LocalBackend;
import localserver.StatisticsEndpoints;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import statistics.StatisticHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashHandlerTest.ProcessMemory.class)
public class AnrMonitorInitItemTest {

    @Test
    public void theSwitchStartsTheStallWatchWhichReportsAStall() throws Exception {
        LocalBackend backend = LocalBackend.start();
        Application app = AppConfig.getApplication();
        Await.onWifi(app);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8L << 30 is 8 × 2^30 bytes, 8 GiB of total memory.
        memory.totalMem = 8L << 30; // a high-memory device
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("enableAnrMonitor", true);
        Robolectric.buildActivity(Activity.class).setup();
        Await.until("the start-up", 20000, () -> logged("All async init items completed"));

        new AnrMonitorInitItem().run();
        Thread.sleep(6000); // the main looper does not run: the main thread stalls
        assertTrue(logged("监控到了主线程ANR卡顿"));

        // Flushing sends the queued event instead of waiting for a later upload; the server is
        // then polled for up to 20 s.
        StatisticHelper.flushEventQueue();
        Await.until("app_exception on the server", 20000, () -> appException(backend) != null);
        assertEquals(7, appException(backend).getJSONObject("properties").getInt("exception_type"));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Returns the first app_exception event the server got, or null while there is none, which
     * keeps the poll going.
     */
    private static JSONObject appException(LocalBackend backend) {
        for (JSONObject event : StatisticsEndpoints.events(backend, StatisticsEndpoints.EVENTS)) {
            if ("app_exception".equals(event.optString("_event_name"))) {
                return event;
            }
        }
        return null;
    }
}
