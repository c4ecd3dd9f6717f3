/*
 * Decides from a local feature switch and an online config value whether to request notification
 * permission. If enabled, it asks NotificationHelper to request it with the app context.
 */
package com.common.tasks.item;

import app.init.InitItem;

import device.DeviceInfo;

import com.common.common.LauncherStats;

import app.util3.Encoder;
import app.util3.Logger2;

import com.common.common.LocalConfig;

import notification.NotificationHelper;

public class RequestNotificationPermissionInitItem extends InitItem {

    public static final String TAG = "COM-RequestNotificationPermissionInitItem";

    @Override
    public void run() {

        boolean enabledLocal = LocalConfig.getBoolean("enableNotiPermissionReq", false);

        String onlineValue = LauncherStats.getOnlineConfigParams("enable_notify_permission_request");
        // The local switch only becomes the default passed to parseIntOrDefault: 1 when the switch
        // is true, 0 when it is false. An online value of 1 enables the request and any other
        // result disables it, so online "0" wins over a true local switch.
        boolean enabled = Encoder.parseIntOrDefault(onlineValue, enabledLocal ? 1 : 0) == 1;

        // The value logged as enableOnline is the combined decision, not the raw online value.
        Logger2.log(TAG, "requestNoticificationPermission enabledLocal = " + enabledLocal
                + ", enableOnline = " + enabled);

        if (enabled) {
            NotificationHelper.requestPermission(DeviceInfo.getInstance().getAppContext());
        }

    }
}
