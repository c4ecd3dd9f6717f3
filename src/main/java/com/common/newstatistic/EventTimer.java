package com.common.newstatistic;

import android.os.SystemClock;

/** Times one event from its creation; the duration is in milliseconds. */
public class EventTimer {
    private final long startTime = SystemClock.elapsedRealtime();

    public double getDuration() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
