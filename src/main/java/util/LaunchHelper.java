/*
 * Records how the game screen was launched (action, link, the extras' keys) in the log.
 */
package util;

import android.content.Intent;

import app.util3.Logger2;

public class LaunchHelper {
    public static void handleLaunchIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Logger2.info("COM-LaunchHelper", "launch action=" + intent.getAction() + ", uri=" + intent.getDataString()
                + ", extras=" + (intent.getExtras() == null ? "[]" : intent.getExtras().keySet()));
    }
}
