/*
 * Static view of the app's identity, device and messages for the statistics, online-config,
 * payment and crash code; it reads what AppConfig and DevicesUtils hold.
 */
package com.common.common;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.common.common.utils.DevicesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.util3.Logger2;
import config.AppConfig;

public class AppInfo {
    private static final String TAG = "COM-AppInfo";

    /**
     * Returns the same AppConfig context as getAppContext.
     */
    public static Context getContext() {
        return AppConfig.getContext();
    }

    public static Context getAppContext() {
        return AppConfig.getContext();
    }

    public static AppType getAppType() {
        return AppConfig.getAppType();
    }

    public static String getAppId() {
        return AppConfig.getAppId();
    }

    public static String getChannel() {
        return AppConfig.getChannel();
    }

    public static String getOriginalChannel() {
        return AppConfig.getOriginalChannel();
    }

    public static String getAppVersion(Context context) {
        return AppConfig.getAppVersion(context);
    }

    public static String getVersionName(Context context) {
        return AppConfig.getVersionName(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Reads the first-install time that AppConfig holds.
     */
    public static long getInstallTime() {
        return AppConfig.getFirstInstallTime();
    }

    public static String getZone(Context context) {
        return DevicesUtils.getTimeZone(context);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Passes the fresh flag straight on to DevicesUtils.
     */
    public static String getDeviceId(boolean fresh) {
        return DevicesUtils.getDeviceId(fresh);
    }

    /** The company's id of this install: the device id. */
    public static String getDbtId() {
        // Always asks with fresh set to false.
        return getDeviceId(false);
    }

    public static String getAndroidId() {
        return DevicesUtils.getAndroidId();
    }

    public static String getImei() {
        return DevicesUtils.getImei();
    }

    public static String getImsi() {
        return DevicesUtils.getImsi();
    }

    public static String getSerialNumber() {
        return DevicesUtils.getSerial();
    }

    public static String getMacAddress(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    /** A key of its own for each event that is not accumulated. */
    public static String generateEventKey() {
        // Each call gives a new random UUID in the 36-character 8-4-4-4-12 form, so two events
        // never share a key by design.
        return UUID.randomUUID().toString();
    }

    /**
     * Toast needs a thread with a Looper, usually the main thread, so call this and showTip from
     * one.
     */
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showTip(Context context, String text, boolean longTime) {
        // longTime true picks LENGTH_LONG; false picks the same short length as showToast.
        Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** Keeps the last crash's stack in the app's files (crash.log). */
    public static void saveCrashInfo(String stack) {
        // The stream opens without append, so each call replaces the file and only the latest
        // stack is kept; any failure, such as a null context, is logged and dropped.
        try (FileOutputStream out = new FileOutputStream(new File(getAppContext().getFilesDir(), "crash.log"))) {
            // String.valueOf turns a null stack into the text "null", so the file then holds those
            // four characters.
            out.write(String.valueOf(stack).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.error(TAG, "saveCrashInfo: " + e);
        }
    }

    /**
     * Logs under this class's own tag, "COM-AppInfo".
     */
    public static void log(String msg) {
        Logger2.log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    /**
     * Same as log but at debug level, through Logger2.debug.
     */
    public static void logDebug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Logger2.warn(tag, msg);
    }
}
