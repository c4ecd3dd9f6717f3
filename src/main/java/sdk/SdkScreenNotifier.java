/*
 * Tells the game that the screen changed (rotation or size), so it lays itself out again.
 */
package sdk;

import engine.GameEngine;

public class SdkScreenNotifier {
    public static void notifyScreenChanged() {
        GameEngine.sendMessage("onScreenChanged", "");
    }
}
