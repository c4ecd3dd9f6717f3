/*
 * Thin static wrappers that send payment logging to Logger2, one method per kind: event, debug,
 * error and plain message.
 */
package app.pay;

import app.util3.Logger2;

public class PayLog {

    public static void logEvent(String tag, String message) {
        Logger2.event(tag, message);
    }

    public static void logDebug(String message) {
        Logger2.debug(message);
    }

    public static void logError(String module, String error) {
        Logger2.error(module, error);
    }

    public static void logMessage(String message) {
        Logger2.message(message);
    }
}
