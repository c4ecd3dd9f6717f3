/*
 * Forwards start-up log messages at info and warning level to Logger2, keeping the caller's tag.
 */
package app.init;

import app.util3.Logger2;

public class InitLog {
    public static void logWarning(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Logger2.info(tag, msg);
    }
}
