package com.common.tasks.item;

import app.init.InitItem;

import uatt.UattConfig;

/**
 * Initialises UattConfig as a game-start item.
 */
public class UattConfigInitItem extends InitItem {

    @Override
    public void run() {
        UattConfig.init();
    }
}
