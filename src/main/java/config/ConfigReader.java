/*
 * Reads the app's packaged settings: the <meta-data> entries of the manifest's <application>.
 */
package config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.util.AppInfoUtils;

public class ConfigReader {

    public static String getValue(String key, String defaultValue) {
        Context context = AppConfig.getContext();
        ApplicationInfo info = context == null ? null : AppInfoUtils.getApplicationInfo2(context);
        Object value = info == null || info.metaData == null ? null : info.metaData.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }
}
