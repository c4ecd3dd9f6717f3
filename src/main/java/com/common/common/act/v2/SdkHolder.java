package com.common.common.act.v2;

import com.common.game.GameCallback;

/** Holds the SDK manager, whose callback is where SDK results for the game go. */
public class SdkHolder {
    private static final SdkHolder manager = new SdkHolder();
    private final Object callback = new GameCallback();

    public static SdkHolder getManager() {
        return manager;
    }

    public Object getCallback() {
        return callback;
    }
}
