package statistics;

import android.app.Application;
import android.os.Bundle;

import com.android.volley.VolleySingleton;
import com.common.common.statistic.StatisticsAgent;
import com.common.common.utils.NamedThreadFactory;

import java.util.HashMap;
import java.util.concurrent.Executors;

import config.AppConfig;

/**
 * Brings the statistics up in its steps: init() prepares the SDK, start() starts it (events flow
 * to the server from then on), initSecondary() starts the old-event pipeline, and
 * startGameTracker() / handleIntentExtras() report the game start and how the app was opened.
 */
public class SdkInitializer {
    private static boolean secondaryStarted;

    public static void init(Application app) {
        StatisticHelper.init(app);
    }

    public static void start() {
        StatisticHelper.initSdk(AppConfig.getContext());
    }

    public static synchronized void initSecondary(Application app) {
        if (secondaryStarted || app == null) {
            return;
        }
        secondaryStarted = true;
        StatisticsAgent.init(app, VolleySingleton.getInstance(app).getRequestQueue(),
                Executors.newSingleThreadExecutor(new NamedThreadFactory("StatisticsCacheThread"))).startReporting(app);
    }

    public static void startGameTracker() {
        Analytics.onEvent("game_start", null, Analytics.TO_STATISTICS);
    }

    /** The launch extras (e.g. from a notification) go with an "app_open_extras" event. */
    public static void handleIntentExtras(Bundle extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        for (String key : extras.keySet()) {
            params.put(key, String.valueOf(extras.get(key)));
        }
        Analytics.onEvent("app_open_extras", params, Analytics.TO_STATISTICS);
    }
}
