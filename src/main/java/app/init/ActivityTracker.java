/*
 * Tracks the last resumed activity through a weak reference and hands it to callbacks, queueing
 * any callback registered before an activity is available. Both public entry points lock on the
 * class, so a queued callback is either run by whenActivityReady or drained by the next
 * onActivityResumed, never both. reset drops the reference and any queued callbacks.
 */
package app.init;

import app.util.LogUtils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity生命周期追踪器，用于获取可用的Activity实例
 */
public class ActivityTracker {
    private static WeakReference<Activity> activityRef = null;
    private static boolean activityReady = false;
    private static final List<ActivityCallback> callbacks = new ArrayList<>();

    /**
     * Has no lock of its own and is only called under the class lock; if the activity has been
     * collected, the state is reset so that whenActivityReady queues the callback instead.
     */
    private static Activity getCurrentActivity() {
        if (activityRef == null) return null;
        Activity activity = activityRef.get();
        if (activity == null) {
            activityRef = null;
            activityReady = false;
        }
        return activity;
    }

    public static void onActivityResumed(Activity activity) {
        if (activity == null) return;
        synchronized (ActivityTracker.class) {
            activityRef = new WeakReference<>(activity);
            activityReady = true;
            if (callbacks.isEmpty()) return;
            // 复制回调列表
            List<ActivityCallback> readyCallbacks = new ArrayList<>(callbacks);
            callbacks.clear(); // 清空原列表
            for (ActivityCallback cb : readyCallbacks) {
                try {
                    cb.onActivityAvailable(activity);
                } catch (Exception e) {
                    // A failing callback is logged and the remaining callbacks still run.
                    LogUtils.logException(e);
                }
            }
        }
    }

    public static void whenActivityReady(ActivityCallback callback) {
        if (callback == null) return;
        synchronized (ActivityTracker.class) {
            Activity activity = getCurrentActivity();
            if (activityReady && activity != null) {
                // Runs on the caller's thread while the class lock is held.
                callback.onActivityAvailable(activity);
            } else {
                callbacks.add(callback);
            }
        }
    }

    public static void reset() {
        synchronized (ActivityTracker.class) {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            activityReady = false;
            callbacks.clear();
        }
    }

    public interface ActivityCallback {
        void onActivityAvailable(Activity activity);
    }
}
