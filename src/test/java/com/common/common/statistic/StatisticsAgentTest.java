/*
 * Checks how StatisticsAgent uploads counted events to the old event endpoint and re-sends them
 * after an error reply. agentOfApp1001 sets APP_ID 1001 in the meta-data and inits the agent with
 * the Volley request queue and a single-thread executor. Events counted before startReporting are
 * expected on the server, merged by label with a times count. tearDown waits 500 ms after each
 * test so that in-flight work can settle.
 */
package com.common.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.android.volley.VolleySingleton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testapp.BareApplication;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import config.AppConfig;
import localserver.Await;
import localserver.LocalBackend;
import localserver.StatisticsEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class StatisticsAgentTest {

    @After
    public void tearDown() {
        Await.idleFor(500);
    }

    private static StatisticsAgent agentOfApp1001() {
        Context context = AppConfig.getContext();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("APP_ID", "1001");
        // A new single-thread executor is created on each call.
        return StatisticsAgent.init(context, VolleySingleton.getInstance(context).getRequestQueue(),
                Executors.newSingleThreadExecutor());
    }

    @Test
    public void countedEventsArePostedToTheOldEventServer() throws Exception {
        LocalBackend backend = LocalBackend.start();
        backend.reset();
        StatisticsAgent agent = agentOfApp1001();
        StatisticsAgent.countLabeledEvent("app", "app_home");
        // Two counts of one label must arrive as a single event with times 2.
        StatisticsAgent.countLabeledEvent("app", "app_home");
        agent.startReporting(AppConfig.getContext());

        Await.until("the old events on the server", 30000,
                () -> !StatisticsEndpoints.events(backend, StatisticsEndpoints.OLD_EVENTS).isEmpty());
        LocalBackend.Call call = backend.calls(StatisticsEndpoints.OLD_EVENTS).get(0);
        // The call must go to the "oldevent" host with statVer "3.2" and carry the app id set in
        // the meta-data.
        assertEquals("oldevent", call.host);
        assertEquals("3.2", call.params.get("statVer"));
        assertEquals("1001", call.data().getString("appId"));
        List<JSONObject> events = StatisticsEndpoints.events(backend, StatisticsEndpoints.OLD_EVENTS);
        assertEquals(1, events.size());
        assertEquals("app_home", events.get(0).getString("label"));
        assertEquals(2, events.get(0).getInt("times"));
    }

    @Test
    public void anErrorReplyWithAZeroDigitKeepsTheEventsForTheNextUpload() throws Exception {
        LocalBackend backend = LocalBackend.start();
        backend.reset();
        AtomicInteger replies = new AtomicInteger();
        // The first reply is code "10" and later replies are "0". The test expects "10" to count
        // as an error even though it contains the digit 0, so the event is sent again.
        backend.on(StatisticsEndpoints.OLD_EVENTS, call -> replies.getAndIncrement() == 0 ? "{\"code\":\"10\"}" : "{\"code\":\"0\"}");
        StatisticsAgent agent = agentOfApp1001();
        StatisticsAgent.countLabeledEvent("app", "app_retry");
        agent.startReporting(AppConfig.getContext());

        Await.until("the upload after the error", 30000, () -> backend.calls(StatisticsEndpoints.OLD_EVENTS).size() >= 2);
        // The second upload's first data entry must be the event from the failed first upload.
        JSONObject resent = backend.calls(StatisticsEndpoints.OLD_EVENTS).get(1).data().getJSONArray("data").getJSONObject(0);
        assertEquals("app_retry", resent.getString("label"));
    }
}
