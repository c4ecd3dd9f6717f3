/*
 * At game start, refreshes the environment in AppConfig. If a welcome view exists, it then removes
 * the welcome background on the main thread.
 */
package com.common.tasks.item;

import app.init.InitItem;

import device.DeviceInfo;

import welcome.WelcomeView;

import app.util3.MainThreadHolder;

import config.AppConfig;

public class BaseEnvGameStartInitItem extends InitItem {
    public static final String TAG = "COM-BaseEnvGameStartInitItem";

    @Override
    public void run() {
        AppConfig.refreshEnv();

        WelcomeView welcomeView = DeviceInfo.getInstance().getWelcomeView();
        if (welcomeView != null) {
            // The view is touched only on the main thread, because this item is registered with
            // addItem, not addMainThreadItem.
            MainThreadHolder.runOnMainThread(() -> {
                welcomeView.removeWeclomeBg();
            });
        }
    }
}
