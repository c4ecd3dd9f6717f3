package com.common.common.statistic;

import java.util.Map;

import app.util3.Logger2;
import statistics.Analytics;

/** Events of the common framework (see Analytics for the flag), and errors worth reporting. */
public class StatisticReporter {

    public static void onEvent(String name, Map<String, ?> params, int flag) {
        Analytics.onEvent(name, params, flag);
    }

    /** Counts one occurrence of the event. */
    public static void onCountEvent(String name, int flag) {
        Analytics.onEvent(name, null, flag);
    }

    public static void report(Throwable error) {
        Logger2.error("COM-StatisticReporter", android.util.Log.getStackTraceString(error));
    }

    public static void reportException(Throwable error) {
        report(error);
    }
}
