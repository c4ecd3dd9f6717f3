/*
 * A purchase rule of the ad config: an ad revenue (USD per impression) above maxRevenue is an
 * outlier and is not reported as a purchase.
 */
package rule;

public class PurchaseRule {
    public double maxRevenue;
}
