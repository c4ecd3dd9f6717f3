/*
 * The app's activity state as the start-up items ask it: whether the whole app is in the
 * background (ForeBackgroundMonitor counts its started activities from the first getInstance on)
 * and which activity is in front (AppConfig follows them).
 */
package app.util3;

import android.app.Activity;
import android.content.Context;

import config.AppConfig;
import util.ForeBackgroundMonitor;

public class ActivityStateHelper {
    private final ForeBackgroundMonitor monitor;

    private ActivityStateHelper(Context context) {
        monitor = ForeBackgroundMonitor.getInstance(context);
    }

    public static ActivityStateHelper getInstance(Context context) {
        return new ActivityStateHelper(context);
    }

    public boolean isBackground() {
        return monitor.isInBackground();
    }

    public Activity getTopActivity() {
        return AppConfig.getCurrentActivity();
    }
}
