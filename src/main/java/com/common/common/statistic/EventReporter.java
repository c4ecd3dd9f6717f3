package com.common.common.statistic;

import java.util.Map;

import statistics.Analytics;

/** Events of the game screen and the prompts it shows (see Analytics for the flag). */
public class EventReporter {

    public static void report(String name, Map<String, ?> params, int flag) {
        Analytics.onEvent(name, params, flag);
    }

    /** Counts the return to the foreground as an old-style "app" event. */
    public static void onForeground() {
        StatisticsAgent.countLabeledEvent("app", "app_foreground");
    }

    /** Going to the background sends the old-event counts at once. */
    public static void onBackground() {
        if (StatisticsAgent.isInitialized()) {
            StatisticsAgent.getInstance().reportIfInitialized();
        }
    }

    /** The rating prompt was shown. */
    public static void onCommentShown() {
        Analytics.onEvent("comment_shown", null, Analytics.TO_STATISTICS);
    }
}
