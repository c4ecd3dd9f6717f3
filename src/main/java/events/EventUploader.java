/*
 * Launch marks: at game start the app marks that the launch reached the app and the game. For each
 * mark, markEvent counts in preferences how many launches reached it, stores when the last one
 * did, and logs it.
 */
package events;

import android.content.Context;
import android.content.SharedPreferences;

import app.util3.Logger2;

import config.AppConfig;

public class EventUploader {
    public static final String APP_LAUNCH_MARK = "app_launch_mark";
    public static final String GAME_START_MARK = "game_start_mark";

    public static synchronized void markEvent(String event) {
        SharedPreferences prefs = AppConfig.getContext().getSharedPreferences("event_marks", Context.MODE_PRIVATE);
        int count = prefs.getInt(event + "_count", 0) + 1;
        prefs.edit().putInt(event + "_count", count).putLong(event + "_time", System.currentTimeMillis()).apply();
        Logger2.info("COM-EventUploader", "mark " + event + " reached " + count + " times");
    }
}
