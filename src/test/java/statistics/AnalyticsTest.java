/*
 * Tests the analytics facades against a local backend. The first test sends one event through
 * Analytics to two pipelines and a performance event through ReportUtils, then checks where each
 * of them ends up. The second test turns on network monitoring through the online config, makes an
 * upload fail with 503, and expects a net_monitor event describing that failure. setUp resets the
 * backend, puts the device on Wi-Fi and writes the meta-data switches; tearDown keeps flushing
 * until the event store for token "000000" is empty. find returns the first event the backend
 * recorded at a path whose field equals the given value, or null if none does.
 */
package statistics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.common.common.statistic.EventReporter;
import com.common.tasks.item.VolleyInitItem;

import com.common.newstatistic.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testapp.BareApplication;

import java.util.HashMap;

import ID.OnlineConfigManager;
import config.AppConfig;
import localserver.Await;
import localserver.LocalBackend;
import localserver.OnlineConfigEndpoints;
import localserver.StatisticsEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class AnalyticsTest {

    private LocalBackend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        // Clearing the backend keeps calls from an earlier test out of this test's find results.
        backend.reset();
        app = AppConfig.getApplication();
        Await.onWifi(app);
        // the SDK reads its switches once, when the first test of the class starts it
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        metaData.putString("APP_ID", "1001");
        metaData.putBoolean("NDS_TRACKING_DEBUG", true);
    }

    @After
    public void tearDown() {
        // an empty store means the app has taken the last reply (delivered on the main looper)
        Await.until("an empty event store", 30000, StatisticHelper::flushEventQueue,
                () -> DatabaseAdapter.getInstance(app).readEvents(DatabaseAdapter.Table.EVENTS, "000000", 1) == null);
    }

    /**
     * optString does not throw on a missing key, so an event without the field simply does not
     * match.
     */
    private static JSONObject find(LocalBackend backend, String path, String key, String value) {
        for (JSONObject event : StatisticsEndpoints.events(backend, path)) {
            if (value.equals(event.optString(key))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void eventsReportedThroughTheFacadesReachTheServers() throws Exception {
        SdkInitializer.init(app);
        SdkInitializer.start();
        SdkInitializer.initSecondary(app);

        HashMap<String, Object> params = new HashMap<>();
        params.put("stage", 2);
        // The two flags are OR-ed into one mask, which sends the event both to the statistics
        // pipeline (checked on EVENTS) and to the event counter (checked on OLD_EVENTS).
        Analytics.onEvent("stage_clear", params, Analytics.TO_STATISTICS | Analytics.TO_EVENT_COUNTER);
        ReportUtils.report("app_open_apm", null);
        // going to the background sends what both pipelines hold
        Await.until("the event on both servers", 30000, () -> {
                    // Both background hooks run again while waiting, until each server has taken
                    // the event.
                    EventReporter.onBackground();
                    Analytics.onAppBackground();
                },
                () -> find(backend, StatisticsEndpoints.EVENTS, "_event_name", "stage_clear") != null
                        && find(backend, StatisticsEndpoints.OLD_EVENTS, "event", "stage_clear") != null);
        // The numeric property arrives as the number 2, not as text.
        assertEquals(2, find(backend, StatisticsEndpoints.EVENTS, "_event_name", "stage_clear")
                .getJSONObject("properties").getInt("stage"));
        // the performance event waits in the APM sender's store for its own batch
        String[] apm = DatabaseAdapter.getSourceInstance(app).readEvents(DatabaseAdapter.Table.EVENTS, "000000", 10);
        JSONObject apmEvent = new JSONArray(apm[1]).getJSONObject(0);
        assertEquals("app_open_apm", apmEvent.getString("_event_name"));
        assertEquals("APM", apmEvent.getString("_event_type"));
    }

    @Test
    public void failedRequestsOfWatchedBusinessesAreReported() throws Exception {
        new VolleyInitItem().run();
        // Monitoring is switched on for the tag "event", the name of the host the statistics
        // uploads go to.
        OnlineConfigEndpoints.PARAMS.put("net_monitor_switch", "1");
        OnlineConfigEndpoints.PARAMS.put("net_monitor_tags", "event");
        OnlineConfigManager.load();
        // The online config must be ready before the SDK starts, or the monitoring switches would
        // not be in place.
        Await.until("the online config", 30000, () -> OnlineConfigManager.getInstance().isReady());
        SdkInitializer.init(app);
        SdkInitializer.start();

        Analytics.onEvent("watched", null, Analytics.TO_STATISTICS);
        // A first successful upload shows the host works before it is taken down.
        Await.until("the upload", 30000, StatisticHelper::flushEventQueue,
                () -> find(backend, StatisticsEndpoints.EVENTS, "_event_name", "watched") != null);
        // A host that is down answers 503, which is the status the next wait and the report's code
        // field look for.
        backend.setHostDown("event", true);
        Analytics.onEvent("watched_again", null, Analytics.TO_STATISTICS);
        Await.until("the failed upload", 30000, StatisticHelper::flushEventQueue,
                () -> backend.calls(StatisticsEndpoints.EVENTS).stream().anyMatch(call -> call.status == 503));
        // The host comes back up so the monitor's own report can be uploaded to the same endpoint.
        backend.setHostDown("event", false);
        Await.until("the monitor's report of the failed upload", 30000, StatisticHelper::flushEventQueue,
                () -> find(backend, StatisticsEndpoints.EVENTS, "_event_name", "net_monitor") != null);
        JSONObject report = find(backend, StatisticsEndpoints.EVENTS, "_event_name", "net_monitor").getJSONObject("properties");
        assertEquals("event", report.getString("tag"));
        // A failed HTTP status is reported with result code_fail and the status as its code.
        assertEquals("code_fail", report.getString("result"));
        assertEquals(503, report.getInt("code"));
    }
}
