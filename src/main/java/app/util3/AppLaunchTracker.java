/*
 * Times app launch with PerformanceTimer, using eventName as the key, and sends the duration in
 * milliseconds to Analytics. recordLaunchStart must run first. reportFirstScene can report on
 * every call, while reportColdLaunch reports at most once per process.
 */
package app.util3;

import java.util.Date;
import java.util.HashMap;

import statistics.Analytics;

public class AppLaunchTracker {
    
    /**
     * 记录启动开始
     */
    public static void recordLaunchStart() {
        PerformanceTimer.getInstance().start(eventName);
    }

    /**
     * 冷启动是否已上报
     */
    private static boolean launchLogged = false;
    public static String eventName = "app_launch";

    /*首场景*/
    public static void reportFirstScene() {
        Long durationMs = PerformanceTimer.getInstance().getElapsed(eventName);
        HashMap<String, Object> params = new HashMap<>();
        // The elapsed value is put in as returned, null included, with no null check.
        params.put("type", "first_scene");
        //添加启动耗时，单位：毫秒
        params.put("_duration_ms", durationMs);
        Analytics.reportEvent(eventName, params, Analytics.TO_STATISTICS);
    }

    /**
     * 上报冷启动耗时，只上报一次
     */
    public static void reportColdLaunch() {
        if (launchLogged) {
            return;
        }
        // The flag is set before the timer is read, so a null duration still counts as reported
        // and is never retried.
        launchLogged = true;

        Long durationMs = PerformanceTimer.getInstance().getElapsed(eventName);
        if (durationMs != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("type", "cold_launch");
            //添加启动耗时，单位：毫秒
            params.put("_duration_ms", durationMs);
            Analytics.reportEventAt(eventName, params, new Date(), Analytics.TO_STATISTICS);
        }

    }
}
