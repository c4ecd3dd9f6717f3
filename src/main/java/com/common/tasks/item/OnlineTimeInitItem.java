/*
 * Starts the OnlineTimer singleton as a deferred async item. StatisticInitItem.run flushes the
 * same timer.
 */
package com.common.tasks.item;

import app.init.InitItem;

import onlinetime.OnlineTimer;

/**
 * 在线时长统计初始化
 *
 */
public class OnlineTimeInitItem extends InitItem {

    @Override
    public void run() {
        OnlineTimer.getInstance().start();
    }
}
