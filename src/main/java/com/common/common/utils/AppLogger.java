/*
 * Log calls of the common code, on the app's own logger.
 */
package com.common.common.utils;

import app.util3.Logger2;

public class AppLogger {

    /**
     * Goes to Logger2.log, which is separate from the debug, info and warn levels below.
     */
    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    /**
     * Same call as debug: both forward to Logger2.debug.
     */
    public static void logDebug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Logger2.warn(tag, msg);
    }
}
