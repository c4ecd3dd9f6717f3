package session;

import android.os.SystemClock;

/** Time the app has spent in the foreground since the session started, in milliseconds. */
public class SessionTracker {
    private static final SessionTracker INSTANCE = new SessionTracker();

    private long activeTotal;
    private long foregroundSince = -1;

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    /** Starts the session with the app in the foreground. */
    public synchronized void start() {
        activeTotal = 0;
        foregroundSince = SystemClock.elapsedRealtime();
    }

    public synchronized void onForeground() {
        if (foregroundSince < 0) {
            foregroundSince = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void onBackground() {
        if (foregroundSince >= 0) {
            activeTotal += SystemClock.elapsedRealtime() - foregroundSince;
            foregroundSince = -1;
        }
    }

    public synchronized String getActiveDuration() {
        long running = foregroundSince < 0 ? 0 : SystemClock.elapsedRealtime() - foregroundSince;
        return String.valueOf(activeTotal + running);
    }
}
