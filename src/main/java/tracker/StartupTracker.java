/*
 * Records the start-up stages the app reaches, with the time since the process started.
 */
package tracker;

import android.os.Process;
import android.os.SystemClock;

import app.util3.Logger2;

public class StartupTracker {
    public static final String STAGE_GAME_ACT = "game_act";

    public static void record(String stage) {
        Logger2.info("COM-StartupTracker", stage + " at " + (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) + "ms");
    }
}
