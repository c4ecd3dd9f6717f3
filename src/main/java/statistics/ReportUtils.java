package statistics;

import android.app.Application;
import android.util.Log;

import com.common.newstatistic.StatisticConfigHolder;

import org.json.JSONObject;

import java.util.Map;

import app.util3.Logger2;

/**
 * Crash and performance reporting: init() watches for an uncaught exception (after which
 * hasCrashed() is true and the exception is reported before the previous handler runs);
 * report() records a performance (APM) event; errors and exceptions go to the error log.
 */
public class ReportUtils {
    private static final String TAG = "COM-ReportUtils";
    private static volatile boolean crashed;
    private static boolean initialized;

    public static synchronized void init(Application app) {
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            crashed = true;
            reportException(error);
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static boolean hasCrashed() {
        return crashed;
    }

    /** A performance (APM) event. */
    public static void report(String name, Map<String, ?> params) {
        StatisticConfigHolder.getInstance().recordApm(name, params == null ? new JSONObject() : new JSONObject(params));
    }

    public static void reportError(Throwable error) {
        reportException(error);
    }

    public static void reportException(Throwable error) {
        Logger2.error(TAG, Log.getStackTraceString(error));
    }
}
