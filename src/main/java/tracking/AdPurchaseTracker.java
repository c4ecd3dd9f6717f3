/* Reports an ad revenue that is allowed to count as a purchase as an "ads_purchase" event. */
package tracking;

import java.util.HashMap;

import statistics.Analytics;

public class AdPurchaseTracker {
    private static final AdPurchaseTracker instance = new AdPurchaseTracker();

    public static AdPurchaseTracker getInstance() {
        return instance;
    }

    public void reportPurchase(float revenue, int platId, String adzCode, String className, int precisionType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("revenue", revenue);
        params.put("platId", platId);
        params.put("adzCode", adzCode);
        params.put("ad_class_name", className);
        params.put("precision_type", precisionType);
        Analytics.logEvent("ads_purchase", params, Analytics.TO_STATISTICS);
    }
}
