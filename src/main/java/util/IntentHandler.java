/*
 * Passes what an intent that opens the game screen carries (its link and extras) on to the game.
 */
package util;

import android.content.Intent;
import android.os.Bundle;

import engine.GameEngine;

public class IntentHandler {
    private static final IntentHandler instance = new IntentHandler();

    public static IntentHandler getInstance() {
        return instance;
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getData() != null) {
            GameEngine.sendMessage("onOpenUri", intent.getDataString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                GameEngine.sendMessage("onIntentExtra", key + "=" + extras.get(key));
            }
        }
    }
}
