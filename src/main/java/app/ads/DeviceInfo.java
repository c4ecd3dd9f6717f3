/*
 * Device and online facts that the ad code reads: the device memory in MB (it picks the low-memory
 * ad config), the online params, and whether an ad slot is a video promotion position (its
 * customParams "video_promotion" is "1" in the ad config).
 */
package app.ads;

import android.app.ActivityManager;
import android.content.Context;

import com.adv.core.AdsManager;
import com.common.common.LauncherStats;
import com.common.common.UserApp;

import adzconfig.AdzSlotConfig;

public class DeviceInfo {
    public static long getDevMemory() {
        ActivityManager am = (ActivityManager) UserApp.curApp().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    public static String getOnlineParamsFormLaunch(String key) {
        return LauncherStats.getOnlineConfigParams(key);
    }

    public static boolean isVideoPromotionPosition(String adzCode) {
        if (AdsManager.getInstance().getConfig() == null) return false;
        for (AdzSlotConfig adz : AdsManager.getInstance().getConfig().adzs) {
            if (adz.adzCode.equals(adzCode)) return "1".equals(adz.customParams.get("video_promotion"));
        }
        return false;
    }
}
