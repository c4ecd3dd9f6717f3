/*
 * At game start, runs the after-cold-launch ad set-up on the calling thread, then queues the
 * first-scene-loaded ad step for the main thread.
 */
package com.common.tasks.item;

import app.init.InitItem;

import device.DeviceInfo;

import com.common.common.helper.AdsManagerHelper;

import app.util3.MainThreadHolder;

import config.AppConfig;

public class AdsGameStartInitItem extends InitItem {
    @Override
    public void run() {
        AdsManagerHelper.getInstance().initAdsAfterColdLaunch(AppConfig.getApplication());
        // Posted rather than called directly, so this step runs on the main thread after run() has
        // returned.
        MainThreadHolder.mainHandler.post(() -> {
            AdsManagerHelper.getInstance().initInGameFirstSceneLoadEnd(DeviceInfo.getInstance().getAppContext());
        });
    }
}
