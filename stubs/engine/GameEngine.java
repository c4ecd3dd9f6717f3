/*
 * Stand-in for the game engine (not rebuilt here): it takes what the app sends to the game and
 * logs it under "COM-GameEngine". The engine's own calls into the app (first scene loaded, views,
 * exit) are played by the start command and the tests through bridge.GameBridge.
 */
package engine;

import android.app.Activity;
import android.util.Log;

public class GameEngine {
    private static final String TAG = "COM-GameEngine";

    public static void init(Activity activity) {
        Log.i(TAG, "init " + activity.getClass().getSimpleName());
    }

    public static void sendMessage(String method, String message) {
        Log.i(TAG, method + "(" + message + ")");
    }
}
