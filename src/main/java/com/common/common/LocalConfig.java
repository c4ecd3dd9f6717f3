/*
 * The app's local switches: the <meta-data> entries of the manifest's <application>, read by name
 * with a default for a missing entry or a missing context.
 */
package com.common.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import device.DeviceInfo;

public class LocalConfig {
    /**
     * Reads the meta-data bundle again on every call. It returns null when there is no context, no
     * bundle or no such key, or when the package lookup fails, and each getter then falls back to
     * its default.
     */
    private static Object get(String key) {
        Context context = DeviceInfo.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getString(String key, String defaultValue) {
        Object value = get(key);
        // Values that are not strings become text, so an integer entry 5 gives "5".
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        // parseBoolean is true only for "true" in any case, so "yes" or "1" gives false, not the
        // default.
        return value == null ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public static int getInt(String key, int defaultValue) {
        Object value = get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // The text is trimmed first, so " 42 " gives 42; something like "abc" falls back to
            // the default.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
