/*
 * Stand-in for the ANR-WatchDog library (com.github.anrwatchdog): the app calls a constructor
 * with a tick interval and a threshold, which the published 1.4.0 does not have.
 * A daemon thread posts a tick to the main looper every `precision` ms; when a tick stays
 * unhandled for `threshold` ms it calls the listener once for that stall, on the watchdog thread.
 * setIgnoreDebugger(true) keeps the watch going while a debugger is attached.
 */
package com.github.anrwatchdog;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

public class ANRWatchDog extends Thread {
    public interface ANRListener {
        void onAppNotResponding();
    }

    private final int precision;
    private final int threshold;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile long tickPostedAt;
    private volatile boolean tickDone = true;
    private ANRListener listener;
    private boolean ignoreDebugger;

    public ANRWatchDog(int precision, int threshold) {
        super("|ANR-WatchDog|");
        setDaemon(true);
        this.precision = precision;
        this.threshold = threshold;
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        this.listener = listener;
        return this;
    }

    public ANRWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }

    @Override
    public void run() {
        boolean reported = false;
        while (!isInterrupted()) {
            if (tickDone) {
                tickDone = false;
                reported = false;
                tickPostedAt = System.nanoTime() / 1000000;
                mainHandler.post(() -> tickDone = true);
            }
            try {
                Thread.sleep(precision);
            } catch (InterruptedException e) {
                return;
            }
            boolean stalled = !tickDone && System.nanoTime() / 1000000 - tickPostedAt >= threshold;
            if (stalled && !reported && (ignoreDebugger || !Debug.isDebuggerConnected()) && listener != null) {
                reported = true;
                listener.onAppNotResponding();
            }
        }
    }
}
