/*
 * Initialises the advertising ID through AdvertisingIdHelper as a deferred async item.
 */
package com.common.tasks.item;

import app.init.InitItem;

import modules.AdvertisingIdHelper;

/**
 * Google Advertising ID (GAID) 初始化
 */
public class GaidInitItem extends InitItem {

    @Override
    public void run() {
        AdvertisingIdHelper.init();
    }
}
