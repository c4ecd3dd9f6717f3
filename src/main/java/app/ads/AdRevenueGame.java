/* Tells the game the revenue of a shown ad that counts as a purchase. */
package app.ads;

import engine.GameEngine;

public class AdRevenueGame {
    private static final AdRevenueGame instance = new AdRevenueGame();

    public static AdRevenueGame getInstance() {
        return instance;
    }

    public void reportAdsRevenueToGame(String adzCode, double revenue) {
        GameEngine.sendMessage("adsRevenue", adzCode + "," + revenue);
    }
}
