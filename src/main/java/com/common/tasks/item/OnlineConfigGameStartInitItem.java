/*
 * Tells OnlineConfigManager that the game has started. It is registered as a game-start item.
 */
package com.common.tasks.item;

import app.init.InitItem;

import ID.OnlineConfigManager;

public class OnlineConfigGameStartInitItem extends InitItem {

    @Override
    public void run() {
        OnlineConfigManager.onGameStart();
    }
}
