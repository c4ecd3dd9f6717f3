/*
 * Checks the online config sync end to end against a local backend. A read before the first load
 * is answered from the JSON stored in shared preferences. load fetches fresh values from the
 * remotecfg host and stores them. A refresh that fails while the host is down keeps the old value,
 * and the value arrives later once the host is back.
 */
package ID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testapp.BareApplication;

import com.common.common.LauncherStats;

import config.AppConfig;
import localserver.Await;
import localserver.LocalBackend;
import localserver.OnlineConfigEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class OnlineConfigManagerTest {
    private LocalBackend backend;
    private Context context;

    @Before
    public void setUp() {
        // The backend is started and then reset before each test, so state from earlier tests does
        // not carry over into the calls read below.
        backend = LocalBackend.start();
        backend.reset();
        context = AppConfig.getContext();
    }

    @Test
    public void loadFetchesTheParametersAndAFailedRefreshIsRetriedOnSchedule() throws Exception {
        // a read before the first load answers from what the last run stored
        context.getSharedPreferences("onlineSp2", Context.MODE_PRIVATE).edit()
                .putString("onlineJson2", "{\"greeting\":\"cached\"}").commit();
        assertEquals("cached", LauncherStats.getOnlineConfigParams("greeting"));

        OnlineConfigEndpoints.PARAMS.put("greeting", "hello");
        OnlineConfigManager.load();
        // Waits up to 30 s for isReady, which the manager reports once the sync is done.
        Await.until("the sync", 30000, () -> OnlineConfigManager.getInstance().isReady());

        assertEquals("hello", LauncherStats.getOnlineConfigParams("greeting"));
        assertTrue(context.getSharedPreferences("onlineSp2", Context.MODE_PRIVATE)
                .getString("onlineJson2", "").contains("\"greeting\":\"hello\""));
        // The first OBTAIN call is the one made by load. It must go to the remotecfg host and
        // carry this app's package name as _pkg.
        LocalBackend.Call call = backend.calls(OnlineConfigEndpoints.OBTAIN).get(0);
        assertEquals("remotecfg", call.host);
        assertEquals(context.getPackageName(), call.data().getString("_pkg"));

        // a refresh that fails is tried again 5 s later
        backend.setHostDown("remotecfg", true);
        OnlineConfigEndpoints.PARAMS.put("greeting", "again");
        OnlineConfigManager.getInstance().refresh();
        // Waits until a call is answered with 503, as the downed host answers. The stored value
        // must then still be "hello".
        Await.until("the failed sync", 30000, () -> backend.calls(OnlineConfigEndpoints.OBTAIN).stream().anyMatch(c -> c.status == 503));
        assertEquals("hello", LauncherStats.getOnlineConfigParams("greeting"));

        backend.setHostDown("remotecfg", false);
        // No further refresh is called here, so "again" can only arrive through a retry the
        // manager schedules itself.
        Await.until("the retried sync", 30000, () -> "again".equals(LauncherStats.getOnlineConfigParams("greeting")));
    }
}
