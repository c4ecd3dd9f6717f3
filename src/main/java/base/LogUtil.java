/*
 * Passes each tagged log line unchanged to Logger2's log call.
 */
package base;

import app.util3.Logger2;

public class LogUtil {

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }
}
