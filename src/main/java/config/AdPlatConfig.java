/*
 * One ad network ("platform") of an ad slot, as the ad config file lists it: the platform id that
 * picks the adapter, the network's ids as one comma-separated string ("appId,placementId") and the
 * configured eCPM in USD, which is the revenue basis of a shown ad.
 */
package config;

public class AdPlatConfig {
    public int platId;
    public String adIdVals = "";
    public double price;
}
