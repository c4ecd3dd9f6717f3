/*
 * Follows the app's activities through the Application's lifecycle callbacks, from the first
 * getInstance on: which activity is on top (last resumed) and whether any is started, that is,
 * whether the app is in the background.
 */
package app.util3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityStateHelper implements Application.ActivityLifecycleCallbacks {
    private static ActivityStateHelper instance;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private int startedCount;

    public static synchronized ActivityStateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityStateHelper();
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public synchronized boolean isBackground() {
        return startedCount == 0;
    }

    public synchronized Activity getTopActivity() {
        return topActivity.get();
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        startedCount = Math.max(0, startedCount - 1);
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
