/*
 * Shows the app announcement through AnnouncementManager at game start, using the app context held
 * by DeviceInfo.
 */
package com.common.tasks.item;

import app.init.InitItem;

import device.DeviceInfo;

import modules.AnnouncementManager;

/**
 * 应用公告
 */
public class AnnouncementGameStartInitItem extends InitItem {
    @Override
    public void run() {
        AnnouncementManager.show(DeviceInfo.getInstance().getAppContext());
    }
}
