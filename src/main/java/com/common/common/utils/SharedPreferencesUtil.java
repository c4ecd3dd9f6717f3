/*
 * The app's preference store. Plain keys live in one file ("common_prefs"); the *WithTag forms
 * use the file named by the tag. The forms without a Context use the application's.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import config.AppConfig;

public class SharedPreferencesUtil {
    private static final String FILE = "common_prefs";
    /**
     * Created eagerly; the object holds no state, because each call looks its file up again by
     * name.
     */
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    /**
     * getSharedPreferences caches one instance per file name in the process, so repeated lookups
     * here reach the same in-memory data.
     */
    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /**
     * AppConfig.getContext() must already return a context before any context-free call; the file
     * and mode match the Context forms, so both forms reach the same data.
     */
    private static SharedPreferences prefs(String file) {
        return prefs(AppConfig.getContext(), file);
    }

    public String getString(Context context, String key, String defaultValue) {
        return prefs(context, FILE).getString(key, defaultValue);
    }

    /**
     * apply() changes memory at once and writes to disk in the background, so a following get sees
     * the value, but a crash right after may lose it.
     */
    public void setString(Context context, String key, String value) {
        prefs(context, FILE).edit().putString(key, value).apply();
    }

    public long getLong(Context context, String key, long defaultValue) {
        return prefs(context, FILE).getLong(key, defaultValue);
    }

    public void setLong(Context context, String key, long value) {
        prefs(context, FILE).edit().putLong(key, value).apply();
    }

    /**
     * Reads the same "common_prefs" file as the Context forms, so a key written by one form is
     * read by the other.
     */
    public String getString(String key, String defaultValue) {
        return prefs(FILE).getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        prefs(FILE).edit().putString(key, value).apply();
    }

    /**
     * A key stored under another type makes getInt throw ClassCastException instead of returning
     * the default.
     */
    public int getInt(String key, int defaultValue) {
        return prefs(FILE).getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        prefs(FILE).edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs(FILE).getBoolean(key, defaultValue);
    }

    /**
     * The tag is the file name itself, so the tag "common_prefs" reaches the plain keys.
     */
    public String getStringWithTag(String tag, String key, String defaultValue) {
        return prefs(tag).getString(key, defaultValue);
    }

    public void setStringWithTag(String tag, String key, String value) {
        prefs(tag).edit().putString(key, value).apply();
    }

    public boolean getBooleanWithTag(String tag, String key, boolean defaultValue) {
        return prefs(tag).getBoolean(key, defaultValue);
    }

    public void setBooleanWithTag(String tag, String key, boolean value) {
        prefs(tag).edit().putBoolean(key, value).apply();
    }

    public long getLongWithTag(String tag, String key, long defaultValue) {
        return prefs(tag).getLong(key, defaultValue);
    }

    public void setLongWithTag(String tag, String key, long value) {
        prefs(tag).edit().putLong(key, value).apply();
    }
}
