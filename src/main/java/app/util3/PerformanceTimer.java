/*
 * Measures how long named actions take and reports each finished measurement as an analytics
 * event. start or setStartTime records a start timestamp under a key in a shared concurrent map.
 * stop computes the elapsed time through getElapsed, sends it as "dbt_performance", and removes
 * the key, so one start yields at most one report. getInstance must be called first, because it
 * creates the map through init.
 */
package app.util3;

import android.text.TextUtils;

import statistics.Analytics;

public class PerformanceTimer {
    private static PerformanceTimer instance;
    public java.util.concurrent.ConcurrentHashMap<String, Long> startTimes;


    private PerformanceTimer() {}


    public static synchronized PerformanceTimer getInstance() {
        if (instance == null) {
            instance = new PerformanceTimer();
            instance.init();
        }
        return instance;
    }


    public void start(String key) {
        if (!TextUtils.isEmpty(key))
            startTimes.put(key, System.currentTimeMillis());
    }


    /**
     * Returns null when the key was never started, or when the elapsed time is zero or negative,
     * for example a start time that setStartTime placed in the future.
     */
    public Long getElapsed(String key) {
        if (startTimes.containsKey(key)) {
            long elapsedMs = System.currentTimeMillis() - startTimes.get(key);
            if (elapsedMs > 0) {
                return elapsedMs;
            }
        }
        return null;
    }


    public void stop(String currentAction) {
        if (!TextUtils.isEmpty(currentAction) && startTimes.containsKey(currentAction)) {
            Long duration = getElapsed(currentAction);
            if (duration != null && duration > 0) {
                java.util.HashMap<String, Object> data = new java.util.HashMap<>();
                data.put("name", currentAction);
                data.put("_duration_ms", duration);
                Analytics.onEvent("dbt_performance", data, Analytics.TO_STATISTICS);
            }
            // The key is removed even when no event was sent, so a zero-length run is dropped and
            // not kept for a later stop.
            startTimes.remove(currentAction);
        }
    }


    /**
     * Replaces the map, which discards every pending start; getInstance already calls this once.
     */
    public void init() {
        this.startTimes = new java.util.concurrent.ConcurrentHashMap<>();
    }


    public void setStartTime(String currentAction, long currentTimeMillis) {
        if (!TextUtils.isEmpty(currentAction))
            startTimes.put(currentAction, currentTimeMillis);
    }
}
