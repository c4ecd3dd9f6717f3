/*
 * Holds the application context and hands the device's data on once start-up is ready.
 */
package device;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import app.util3.Logger2;

public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    private Context appContext;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public Context getContext() {
        return appContext;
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
