/*
 * Runs the two pre-game ad set-up steps with the Application: the all-process step first, then
 * initAds.
 */
package com.common.tasks.item;

import app.init.InitItem;

import com.common.common.helper.AdsManagerHelper;

import config.AppConfig;

public class AdsPreInitBeforeGameInitItem extends InitItem {

    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAdsInAllProcess(AppConfig.getApplication());
        AdsManagerHelper.getInstance().initAds(AppConfig.getApplication());
    }
}
