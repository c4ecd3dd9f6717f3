/* Adds up the ad revenue (USD) that the user has brought, kept in the app's preferences. */
package revenue;

import com.common.common.utils.SharedPreferencesUtil;

import app.ads.AdLog;

public class RevenueTracker {
    private static final String KEY_TOTAL = "ads_total_revenue";
    private static final RevenueTracker instance = new RevenueTracker();

    public static RevenueTracker getInstance() {
        return instance;
    }

    public synchronized void trackRevenue(double revenue) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        double total = Double.parseDouble(prefs.getString(KEY_TOTAL, "0")) + revenue;
        prefs.setString(KEY_TOTAL, String.valueOf(total));
        AdLog.LogDByAdsDebug("ad revenue total " + total);
    }
}
