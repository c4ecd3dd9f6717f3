/*
 * Tells whether the whole app is in the background, by counting its started activities, and calls
 * the registered callbacks when the app comes to the foreground (first start) or goes to the
 * background (last stop).
 */
package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import config.ForeBackgroundCallback;

public class ForeBackgroundMonitor implements Application.ActivityLifecycleCallbacks {
    /**
     * Created lazily under the class lock in getInstance, and shared by every caller.
     */
    private static ForeBackgroundMonitor instance;
    /**
     * A copy-on-write list lets a callback add or remove callbacks during dispatch without a
     * ConcurrentModificationException.
     */
    private final List<ForeBackgroundCallback> callbacks = new CopyOnWriteArrayList<>();
    private Application application;
    /**
     * Number of activities between onStart and onStop; zero means the app is in the background.
     */
    private int startedCount;

    /**
     * Binds to the context's Application on the first call, or when it is given a different one.
     * It resets the count to 0 and registers itself for lifecycle events there. Repeated calls
     * with the same Application register nothing again. Activities already started before
     * registration are not counted.
     */
    public static synchronized ForeBackgroundMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ForeBackgroundMonitor();
        }
        Application app = (Application) context.getApplicationContext();
        if (instance.application != app) {
            instance.application = app;
            instance.startedCount = 0;
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addCallback(ForeBackgroundCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ForeBackgroundCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isInBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment fires onForeground only on the 0 to 1 step; a second activity
        // starting moves the count from 1 to 2 silently.
        if (startedCount++ == 0) {
            for (ForeBackgroundCallback callback : callbacks) {
                callback.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives whose start was not
        // counted. Only the 1 to 0 step fires onBackground.
        if (startedCount > 0 && --startedCount == 0) {
            for (ForeBackgroundCallback callback : callbacks) {
                callback.onBackground();
            }
        }
    }

    /**
     * The remaining lifecycle events do not change the foreground state.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
