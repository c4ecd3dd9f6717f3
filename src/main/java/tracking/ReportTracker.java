/*
 * Times background report jobs by name. markStarted stores the start time in a concurrent map and
 * logs the start, and markReported takes that time back out to log how long the job took.
 */
package tracking;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util3.Logger2;

/** Logs when a background report job starts and how long it took to report. */
public class ReportTracker {
    public static final String STATISTICS = "statistics";

    private static final Map<String, Long> started = new ConcurrentHashMap<>();

    public static void markStarted(String job) {
        started.put(job, SystemClock.elapsedRealtime());
        Logger2.info("COM-ReportTracker", job + " started");
    }

    public static void markReported(String job) {
        // Because remove takes the entry out, each start is timed once; a second report, or one
        // with no start, logs without a duration.
        Long since = started.remove(job);
        Logger2.info("COM-ReportTracker", job + " reported" + (since == null ? "" : " after " + (SystemClock.elapsedRealtime() - since) + "ms"));
    }
}
