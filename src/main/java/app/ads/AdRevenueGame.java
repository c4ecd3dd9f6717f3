/* Tells the game the revenue of a shown ad that counts as a purchase; the consent facts the ad SDKs start with. */
package app.ads;

import android.content.Context;

import app.privacy.GdprHelper;
import engine.GameEngine;

public class AdRevenueGame {
    private static final AdRevenueGame instance = new AdRevenueGame();

    public static AdRevenueGame getInstance() {
        return instance;
    }

    public void reportAdsRevenueToGame(String adzCode, double revenue) {
        GameEngine.sendMessage("adsRevenue", adzCode + "," + revenue);
    }

    public boolean isLocationEea(Context context) {
        return GdprHelper.isLocationInEeaOrUnknown();
    }

    public boolean isAllowPersonalAds(Context context) {
        return GdprHelper.isAllowPersonalAds(context);
    }
}
