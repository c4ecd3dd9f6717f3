/*
 * Stand-in for SafeDK's logger (an ad-SDK instrumentation tool, not rebuilt): the lines it is
 * given go to the debug log.
 */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
