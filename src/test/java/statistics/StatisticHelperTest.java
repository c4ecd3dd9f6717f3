/*
 * Tests StatisticHelper's upload pipeline against a local backend: batching, keeping and resending
 * a failed batch, switching to the backup host after repeated failures, and another token
 * uploading while a failed batch waits. setUp loads the online config only once, initialises the
 * helper, drains whatever the device still stores, and then clears the backend. Each test
 * therefore sees only the calls it caused itself. taken and failedCalls read the calls that the
 * backend recorded on the EVENTS path.
 */
package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.common.common.HostConstants;
import com.common.newstatistic.DatabaseAdapter;
import com.common.newstatistic.StatisticManager;
import com.common.newstatistic.utils.RemoteService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testapp.BareApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ID.OnlineConfigManager;
import config.AppConfig;
import localserver.Await;
import localserver.LocalBackend;
import localserver.OnlineConfigEndpoints;
import localserver.StatisticsEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class StatisticHelperTest {
    private static final String EVENTS = StatisticsEndpoints.EVENTS;
    /**
     * This is the limit, in milliseconds, for every wait in this class.
     */
    private static final long WAIT = 30000;
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        backend.reset();
        Context context = AppConfig.getContext();
        Await.onWifi(context);
        // host switching comes from the online config, read before the first upload
        if (!OnlineConfigManager.getInstance().isReady()) {
            OnlineConfigEndpoints.PARAMS.put("nds_host_switch_android", "1");
            OnlineConfigManager.load();
            Await.until("the online config", WAIT, () -> OnlineConfigManager.getInstance().isReady());
        }
        StatisticHelper.preInit(context);
        StatisticHelper.initSdk(context);
        // start each test with nothing stored on the device
        drain();
        // The second reset drops the uploads the drain itself caused.
        backend.reset();
    }

    @After
    public void tearDown() {
        // replies reach the app on the main looper, which runs only while a test waits: an
        // empty store means the app has taken the last reply
        drain();
    }

    /**
     * Each try flushes the queue and then reads one row for token "000000"; a null read means
     * nothing is left to send.
     */
    private static void drain() {
        Await.until("an empty event store", WAIT, StatisticHelper::flushEventQueue,
                () -> DatabaseAdapter.getInstance(AppConfig.getContext()).readEvents(DatabaseAdapter.Table.EVENTS, "000000", 1) == null);
    }

    /** The events of that name the server took. */
    private List<JSONObject> taken(String name) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : StatisticsEndpoints.events(backend, EVENTS)) {
            if (name.equals(event.optString("_event_name"))) {
                found.add(event);
            }
        }
        return found;
    }


    /**
     * A call counts as failed when it was answered 503, the status a host that is down gives.
     */
    private int failedCalls() {
        int failed = 0;
        for (LocalBackend.Call call : backend.calls(EVENTS)) {
            failed += call.status == 503 ? 1 : 0;
        }
        return failed;
    }

    @Test
    public void recordedEventsReachTheStatisticsServerWithTheCommonProperties() throws Exception {
        // Properties are passed as JSON text, and the level ends up as an integer in the event's
        // properties.
        StatisticHelper.recordEvent("level_up", "{\"level\":3}", null);
        Await.until("the event on the server", WAIT, StatisticHelper::flushEventQueue, () -> !taken("level_up").isEmpty());
        // The backend was cleared in setUp, so the first recorded call is this upload.
        LocalBackend.Call call = backend.calls(EVENTS).get(0);
        assertEquals("event", call.host);
        JSONObject batch = call.data();
        // _data_source, _dev_id and _carrier belong to the batch, while _day is added to each
        // event's properties.
        assertEquals("event", batch.getString("_data_source"));
        assertTrue(batch.has("_dev_id"));
        assertTrue(batch.has("_carrier"));
        JSONObject event = taken("level_up").get(0);
        assertEquals(3, event.getJSONObject("properties").getInt("level"));
        assertTrue(event.getJSONObject("properties").has("_day"));
    }

    @Test
    public void eventsWaitForABatchUnlessTheCacheIsFull() {
        Await.idleFor(1000); // a flush still queued from the drain finds nothing to send
        backend.reset();
        // 19 events stay stored: no call is seen within 1.5 s. The 20th event sends one call
        // carrying all 20, so a batch goes out without a flush once 20 events are cached.
        for (int i = 0; i < 19; i++) {
            StatisticHelper.recordEvent("batched", "{}", null);
        }
        Await.idleFor(1500);
        assertEquals(0, backend.calls(EVENTS).size());

        StatisticHelper.recordEvent("batched", "{}", null);
        Await.until("the full batch", WAIT, () -> taken("batched").size() == 20);
        assertEquals(1, backend.calls(EVENTS).size());
    }

    @Test
    public void aFailedBatchIsKeptAndSentAgainWordForWord() throws Exception {
        backend.setHostDown("event", true);
        StatisticHelper.recordEvent("retry_me", "{}", null);
        Await.until("the failed upload", WAIT, StatisticHelper::flushEventQueue, () -> failedCalls() >= 1);

        backend.setHostDown("event", false);
        Await.until("the upload again", WAIT, StatisticHelper::flushEventQueue, () -> !taken("retry_me").isEmpty());
        // Since the backend was cleared, the first call is the failed one and the last is the
        // successful resend; they carry the same _uuid, and retry is 1 on the resend.
        JSONObject failed = backend.calls(EVENTS).get(0).data();
        List<LocalBackend.Call> calls = backend.calls(EVENTS);
        JSONObject sent = calls.get(calls.size() - 1).data();
        assertEquals(failed.getString("_uuid"), sent.getString("_uuid"));
        assertEquals(1, sent.getInt("retry"));
    }

    @Test
    public void repeatedFailuresSwitchToTheBackupHost() throws Exception {
        backend.setHostDown("event", true);
        StatisticHelper.recordEvent("switch_me", "{}", null);
        // with nds_host_retry_count_hz_android = 2 the third failure switches hosts
        Await.until("three failures", WAIT, StatisticHelper::flushEventQueue, () -> failedCalls() >= 3);
        // Only the host "event" was taken down, so the switched upload to the backup host
        // succeeds.
        Await.until("the upload to the backup host", WAIT, StatisticHelper::flushEventQueue, () -> !taken("switch_me").isEmpty());
        List<LocalBackend.Call> calls = backend.calls(EVENTS);
        LocalBackend.Call call = calls.get(calls.size() - 1);
        // There are exactly 3 failures: once it has switched, nothing more goes to the failing
        // host.
        assertEquals(3, failedCalls());
        assertEquals("event-backup", call.host);
        assertEquals(HostConstants.EVENT_BACKUP.getUrl(), call.data().getString("_producer_domain"));
    }

    @Test
    public void anotherTokenSendsItsOwnEventsWhileAFailedBatchWaits() throws Exception {
        Context context = AppConfig.getContext();
        List<String> sent = new CopyOnWriteArrayList<>();
        // This manager answers its own uploads with code "0" and records each request body, so its
        // traffic never reaches the local backend.
        StatisticManager other = new StatisticManager(context) {
            @Override
            public RemoteService createRemoteService() {
                return (url, request, eu, ssl, bizId) -> {
                    sent.add(request);
                    return "{\"code\":\"0\"}";
                };
            }
        };
        // stored first, so its row id is below the failed batch's
        other.saveData(new JSONObject().put("_event_name", "other_event"), "other");
        // The wait holds until the other manager's event is stored under the token "other".
        Await.until("the other token's event stored", WAIT,
                () -> DatabaseAdapter.getInstance(context).readEvents(DatabaseAdapter.Table.EVENTS, "other", 1) != null);
        backend.setHostDown("event", true);
        StatisticHelper.recordEvent("not_yours", "{}", null);
        Await.until("the failed upload", WAIT, StatisticHelper::flushEventQueue, () -> failedCalls() >= 1);

        // Flushing "other" sends that token's events only, even though a failed batch for "000000"
        // is still stored.
        other.flushSaved("other");
        Await.until("the other token's upload", WAIT, () -> !sent.isEmpty());
        // The host comes back up before the checks, so tearDown's drain can empty the store.
        backend.setHostDown("event", false);
        assertTrue(sent.get(0).contains("other_event"));
        assertFalse(sent.get(0).contains("not_yours"));
    }
}
