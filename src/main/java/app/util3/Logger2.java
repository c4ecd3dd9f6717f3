/*
 * The app's log facade: every call goes to android.util.Log under the caller's tag (or "COM-Log"
 * when only a message is given). DEBUG/debugEnabled tell callers whether to build extra detail.
 */
package app.util3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class Logger2 {
    private static final String TAG = "COM-Log";
    public static boolean DEBUG = false;
    public static boolean debugEnabled = false;

    public static void init(Context context) {
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            setEnabled(true);
        }
    }

    public static void setEnabled(boolean enabled) {
        DEBUG = enabled;
        debugEnabled = enabled;
    }

    public static void d(String msg) { d(TAG, msg); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void debug(String msg) { d(TAG, msg); }
    public static void debug(String tag, String msg) { d(tag, msg); }
    public static void log(String msg) { d(TAG, msg); }
    public static void log(String tag, String msg) { d(tag, msg); }
    public static void event(String tag, String msg) { info(tag, msg); }
    public static void message(String msg) { info(TAG, msg); }
    public static void info(String msg) { info(TAG, msg); }
    public static void info(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void warn(String msg) { warn(TAG, msg); }
    public static void warn(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }
    public static void e(String msg) { error(TAG, msg); }
    public static void e(String tag, String msg) { error(tag, msg); }
    public static void eNoRemove(String tag, String msg) { error(tag, msg); }
    public static void logError(String tag, String msg) { error(tag, msg); }
    public static void error(String msg) { error(TAG, msg); }
    public static void error(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
