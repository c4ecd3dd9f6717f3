/*
 * Holds the application context and the screen in front, and hands the device's data on once start-up is ready.
 */
package device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import app.util3.Logger2;
import welcome.WelcomeView;

public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private Context appContext;
    private WelcomeView welcomeView;
    private WelcomeView currentView;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    /** The screen in front, for callers that measure on a screen; the application before one is up. */
    public Context getContext() {
        return currentView != null ? currentView.getAct() : appContext;
    }

    public WelcomeView getWelcomeView() {
        return welcomeView;
    }

    public void setWelcomeView(WelcomeView view) {
        welcomeView = view;
    }

    public boolean isWelcomeShowing() {
        return welcomeView != null;
    }

    public WelcomeView getCurrentView() {
        return currentView;
    }

    public void setCurrentView(WelcomeView view) {
        currentView = view;
    }

    /** Forgets a screen that is going away. */
    public void clearView(Object view) {
        if (welcomeView == view) welcomeView = null;
        if (currentView == view) currentView = null;
    }

    /** The device data the game reads once start-up is ready. */
    public String pushData() {
        StringBuilder data = new StringBuilder()
                .append("model=").append(Build.MODEL)
                .append(";os=").append(Build.VERSION.SDK_INT)
                .append(";locale=").append(Locale.getDefault());
        if (appContext != null) {
            DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
            data.append(";screen=").append(metrics.widthPixels).append('x').append(metrics.heightPixels);
        }
        Logger2.info("COM-DeviceInfo", "pushData " + data);
        return data.toString();
    }
}
