/*
 * The purchase-rule filter of ad revenue. An adapter's short class name gives its ad type (banner,
 * interstitial, video); the rule of that type (PurchaseRule, from the ad config) says above which
 * revenue an impression is an outlier, not reported as a purchase. No rule: allowed.
 */
package app.ads;

import java.util.HashMap;

import adzconfig.AdzSlotConfig;
import rule.PurchaseRule;

public class PurchaseChecker {
    public static int getAdzPlatByName(String className) {
        if (className.contains("Banner")) return AdzSlotConfig.ADZ_TYPE_BANNER;
        if (className.contains("Video")) return AdzSlotConfig.ADZ_TYPE_VIDEO;
        return AdzSlotConfig.ADZ_TYPE_INTERSTITIAL;
    }

    public static boolean canReportPurchase(double revenue, int adPlatType, HashMap<String, PurchaseRule> rules) {
        PurchaseRule rule = rules.get(String.valueOf(adPlatType));
        return rule == null || revenue <= rule.maxRevenue;
    }
}
