/*
 * Fetches the device's advertising id (GAID) from Google Play services, off the main thread, and
 * keeps it in preferences; with ad tracking limited the id kept is empty.
 */
package modules;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.util3.Logger2;

import config.AppConfig;

public class AdvertisingIdHelper {
    private static final String TAG = "COM-AdvertisingIdHelper";

    public static void init() {
        Context context = AppConfig.getContext();
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            String gaid = info.isLimitAdTrackingEnabled() ? "" : info.getId();
            context.getSharedPreferences("gaid", Context.MODE_PRIVATE).edit().putString("gaid", gaid).apply();
            Logger2.info(TAG, "GAID: " + gaid);
        } catch (Exception e) {
            Logger2.warn(TAG, "GAID not available: " + e.getMessage());
        }
    }
}
