package com.common.newstatistic;

import android.content.Context;

/** The SDK's one-time set-up for a process: opens the event database early. */
public class StatisticInitializer {
    private static StatisticInitializer instance;

    private StatisticInitializer(Context context) {
        DatabaseAdapter.getInstance(context);
    }

    public static synchronized StatisticInitializer create(Context context) {
        if (instance == null) {
            instance = new StatisticInitializer(context.getApplicationContext());
        }
        return instance;
    }

    public static void init(Context context) {
        create(context);
    }
}
