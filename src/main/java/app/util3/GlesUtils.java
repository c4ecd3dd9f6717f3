package app.util3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/** The OpenGL ES version the device supports, e.g. "3.2", or "" when unknown. */
public class GlesUtils {
    public static String getOpenGlEsType(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info == null ? "" : info.getGlEsVersion();
    }
}
