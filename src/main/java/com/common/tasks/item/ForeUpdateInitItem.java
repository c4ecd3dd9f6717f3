package com.common.tasks.item;

import app.init.InitItem;

import device.DeviceInfo;

import app.util3.Logger2;

import modules.UpdateChecker;

/**
 * 前台更新检查
 */
public class ForeUpdateInitItem extends InitItem {

    /**
     * Checks for an app update through UpdateChecker with the app context and logs the result
     * status it reports back. It runs as a main-thread game-start item.
     */
    public static final String TAG = "COM-ForeUpdateInitItem";

    @Override
    public void run() {
        UpdateChecker.checkUpdate(DeviceInfo.getInstance().getAppContext(), result -> {
            Logger2.log(TAG, "更新检查结果状态: " + result);
        });
    }
}
