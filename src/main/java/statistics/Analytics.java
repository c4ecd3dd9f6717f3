package statistics;

import android.content.Context;

import com.common.common.statistic.StatisticsAgent;

import org.json.JSONObject;

import java.util.Date;
import java.util.Map;

import session.SessionTracker;

/**
 * The app's event reporting. The flag says where an event goes, and flags add up: 1 the
 * statistics SDK (StatisticHelper; 0 means the same), 4 the old-event counter (StatisticsAgent).
 */
public class Analytics {
    public static final int TO_STATISTICS = 1;
    public static final int TO_EVENT_COUNTER = 4;

    /** Makes sure the statistics SDK is prepared before events come in. */
    public static void init() {
        StatisticHelper.init(config.AppConfig.getContext());
    }

    public static void reportEventAt(String name, Map<String, ?> params, Date time, int flag) {
        if (flag == 0 || (flag & TO_STATISTICS) != 0) {
            StatisticHelper.recordEvent(name, params == null ? "{}" : new JSONObject(params).toString(), time);
        }
        if ((flag & TO_EVENT_COUNTER) != 0) {
            StatisticsAgent.countEventId(name);
        }
    }

    public static void recordEvent(String name, Map<String, ?> params, Date time, int flag) {
        reportEventAt(name, params, time, flag);
    }

    public static void onEvent(String name, Map<String, ?> params, int flag) {
        reportEventAt(name, params, null, flag);
    }

    public static void logEvent(String name, Map<String, ?> params, int flag) {
        onEvent(name, params, flag);
    }

    public static void trackEvent(String name, Map<String, ?> params, int flag) {
        onEvent(name, params, flag);
    }

    public static void reportEvent(String name, Map<String, ?> params, int flag) {
        onEvent(name, params, flag);
    }

    public static void recordMapEvent(String name, Map<String, ?> params) {
        onEvent(name, params, TO_STATISTICS);
    }

    public static void onAppForeground(Context context) {
        SessionTracker.getInstance().onForeground();
    }

    /** In the background the session pauses and what the SDK holds is sent. */
    public static void onAppBackground() {
        SessionTracker.getInstance().onBackground();
        StatisticHelper.flushEventQueue();
        StatisticHelper.flushAdsQueue();
    }
}
