/*
 * Sends an ad revenue that may count as a purchase to the statistics back-end as an
 * "ad_revenue_value" event; sendRevenueOnce sends only the first one of each slot in this run.
 */
package revenue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import statistics.Analytics;

public class RevenueSender {
    private static final RevenueSender instance = new RevenueSender();
    private final Set<String> sent = new HashSet<>();

    public static RevenueSender getInstance() {
        return instance;
    }

    public void sendRevenue(double revenue, String adzCode) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("adzCode", adzCode);
        params.put("value", revenue);
        params.put("currency", "USD");
        Analytics.logEvent("ad_revenue_value", params, Analytics.TO_STATISTICS);
    }

    public synchronized void sendRevenueOnce(double revenue, String adzCode) {
        if (sent.add(adzCode)) {
            sendRevenue(revenue, adzCode);
        }
    }
}
