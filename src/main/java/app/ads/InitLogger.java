/*
 * Keeps the last phase (init, success, fail) of each ad network SDK's start and logs it, and holds
 * the ads test switches: isOpenAdsTest (no age dialog in ads test mode) and the "AdNoCN" meta-data
 * of the manifest, which makes a CN device take the US ad config.
 */
package app.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class InitLogger {
    private static final InitLogger instance = new InitLogger();
    public boolean isOpenAdsTest;
    private final Map<String, String> initInfo = new LinkedHashMap<>();

    public static InitLogger getInstance() {
        return instance;
    }

    public synchronized void addInitSDKInfo(String sdk, String phase) {
        initInfo.put(sdk, phase);
        AdLog.LogDByDebug("sdk init " + sdk + ": " + phase);
    }

    public boolean getAdNoCN(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("AdNoCN", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
