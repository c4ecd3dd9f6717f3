/* Stand-in for Volley's VolleyLog (the modified Volley no registry serves), on android.util.Log. */
package com.android.volley;

import android.util.Log;

public class VolleyLog {
    public static final String TAG = "Volley";

    public static void wtf(String format, Object... args) {
        Log.wtf(TAG, String.format(format, args));
    }
}
