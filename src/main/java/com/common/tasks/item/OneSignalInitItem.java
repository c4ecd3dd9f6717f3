/*
 * Initialises push notifications through OneSignalHelper in the pre-game phase.
 */
package com.common.tasks.item;

import app.init.InitItem;

import modules.OneSignalHelper;

/**
 * OneSignal 推送通知初始化
 */
public class OneSignalInitItem extends InitItem {

    @Override
    public void run() {
        OneSignalHelper.init();
    }
}
