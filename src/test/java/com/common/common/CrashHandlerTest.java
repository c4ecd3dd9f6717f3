/*
 * Checks the default uncaught exception handler in place after statistics start-up. An
 * OutOfMemoryError must reach the statistics backend as an app_exception event with exception_type
 * 8, and a SocketException must only show the net_error toast. ProcessMemory shadows
 * ActivityManager so the memory query returns one MemoryInfo. appException returns the first
 * uploaded app_exception event, or null.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketException;

import config.AppConfig;
import localserver.Await;
import localserver.LocalBackend;
import localserver.StatisticsEndpoints;
import statistics.SdkInitializer;
import statistics.StatisticHelper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrashHandlerTest.ProcessMemory.class)
public class CrashHandlerTest {

    /** The host's part: Android answers the process memory query, which Robolectric leaves null. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // One entry is returned whatever pids are asked for.
            return new Debug.MemoryInfo[]{new Debug.MemoryInfo()};
        }
    }

    private static JSONObject appException(LocalBackend backend) {
        for (JSONObject event : StatisticsEndpoints.events(backend, StatisticsEndpoints.EVENTS)) {
            if ("app_exception".equals(event.optString("_event_name"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void installedAtStartReportsOutOfMemoryAsType8() throws Exception {
        LocalBackend backend = LocalBackend.start();
        backend.reset();
        Application app = AppConfig.getApplication();
        // APP_ID is set in the meta-data before init, and init, start and initSecondary run in
        // that order. The handler is read only after all of them.
        Await.onWifi(app);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APP_ID", "1001");
        SdkInitializer.init(app);
        SdkInitializer.start();
        SdkInitializer.initSecondary(app);

        // the crash report (BuglyInitItem at start) puts its handler in front and hands on to this one
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The error is reported for a new, unstarted thread named "game". flushEventQueue pushes
        // the queued event so that the wait of up to 15 seconds can see it on the server.
        handler.uncaughtException(new Thread("game"), new OutOfMemoryError("test"));
        StatisticHelper.flushEventQueue();

        Await.until("app_exception on the server", 15000, () -> appException(backend) != null);
        assertEquals(8, appException(backend).getJSONObject("properties").getInt("exception_type"));
    }

    @Test
    public void socketErrorShowsTheNetworkTipOnly() {
        // No start-up runs in this test; the default handler the test process holds must still
        // turn the SocketException into the net_error toast.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new SocketException("reset"));
        assertEquals(AppConfig.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }
}
