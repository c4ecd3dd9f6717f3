package util;

import app.util3.MainThreadHolder;
import loginsdk.LoginTypeRegistry;

/** Posts work to the UI thread, and writes the login UI's log. */
public class UiThreadHelper {
    public static void post(Runnable task) {
        MainThreadHolder.mainHandler.post(task);
    }

    public static void log(String msg) {
        LoginTypeRegistry.log(msg);
    }
}
