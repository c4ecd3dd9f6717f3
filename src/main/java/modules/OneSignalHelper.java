/*
 * Starts push notifications: registers the device with OneSignal under the app id packaged in
 * the manifest's meta-data (ONESIGNAL_APP_ID).
 */
package modules;

import com.onesignal.OneSignal;

import com.common.common.LocalConfig;

import config.AppConfig;

public class OneSignalHelper {

    public static void init() {
        OneSignal.initWithContext(AppConfig.getContext(), LocalConfig.getString("ONESIGNAL_APP_ID", ""));
    }
}
