/*
 * Registers a JVM shutdown hook, at most once per process, that flushes the default and ads events
 * of each SDK instance.
 */
package com.common.newstatistic;

import android.content.Context;

/** Sends what every SDK instance still has stored when the process shuts down. */
public class NDQuitSafelyService {
    private static NDQuitSafelyService instance;
    private boolean started;

    public static synchronized NDQuitSafelyService getInstance(Context context) {
        if (instance == null) {
            instance = new NDQuitSafelyService();
        }
        return instance;
    }

    public synchronized void start() {
        // The started flag stops repeated start() calls from adding more hooks.
        if (started) {
            return;
        }
        started = true;
        Runtime.getRuntime().addShutdownHook(new Thread(() -> NDAnalyticsSDK.forEachInstance(sdk -> {
            sdk.flushDefault();
            sdk.flushAds();
        }), "NDQuitSafely"));
    }
}
