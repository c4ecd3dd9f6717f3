/*
 * Initialises ServiceLocator during the base phase.
 */
package com.common.tasks.item;

import app.init.InitItem;

import router.ServiceLocator;

/**
 * 路由系统初始化
 *
 */
public class RouterInitItem extends InitItem {

    @Override
    public void run() {
        ServiceLocator.init();
    }
}
