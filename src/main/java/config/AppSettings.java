/*
 * App settings that the ad code reads: appId, which overrides the app id of the ad config when set,
 * and the best (highest) configured eCPM of the video platforms.
 */
package config;

import com.adv.core.AdsManager;

import adzconfig.AdzSlotConfig;

public class AppSettings {
    private static final AppSettings instance = new AppSettings();
    public String appId;

    public static AppSettings getInstance() {
        return instance;
    }

    public double getVideoBestPrice() {
        double best = 0;
        if (AdsManager.getInstance().getConfig() == null) return best;
        for (AdzSlotConfig adz : AdsManager.getInstance().getConfig().adzs) {
            if (adz.adzType != AdzSlotConfig.ADZ_TYPE_VIDEO) continue;
            for (AdPlatConfig plat : adz.platforms) {
                best = Math.max(best, plat.price);
            }
        }
        return best;
    }
}
