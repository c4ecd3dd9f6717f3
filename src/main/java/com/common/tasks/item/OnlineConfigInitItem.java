/*
 * Loads the online configuration. It is the first immediate async item.
 */
package com.common.tasks.item;

import app.init.InitItem;

import ID.OnlineConfigManager;

public class OnlineConfigInitItem extends InitItem {

    @Override
    public void run() {
        OnlineConfigManager.load();
    }
}
