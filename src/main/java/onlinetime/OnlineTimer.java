/*
 * Counts how long the app is open: start() marks the beginning of the session, flush() adds the
 * time since the mark to the total kept in preferences and marks again. A flush before start()
 * has nothing to add.
 */
package onlinetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.util3.Logger2;

import config.AppConfig;

public class OnlineTimer {
    private static final String TAG = "COM-OnlineTimer";
    private static final String KEY_TOTAL = "online_time_ms";
    private static final OnlineTimer INSTANCE = new OnlineTimer();
    private long markedAt;

    public static OnlineTimer getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (markedAt == 0) {
            markedAt = SystemClock.elapsedRealtime();
            Logger2.info(TAG, "online time counting started, total so far " + prefs().getLong(KEY_TOTAL, 0) + "ms");
        }
    }

    public synchronized void flush() {
        if (markedAt == 0) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long total = prefs().getLong(KEY_TOTAL, 0) + (now - markedAt);
        prefs().edit().putLong(KEY_TOTAL, total).apply();
        markedAt = now;
        Logger2.info(TAG, "online time flushed, total " + total + "ms");
    }

    private SharedPreferences prefs() {
        return AppConfig.getContext().getSharedPreferences("online_time", Context.MODE_PRIVATE);
    }
}
