/*
 * The ad config file (assets AdzConfig_*.json, or the stored AdzConfig.json) as Gson reads it: the
 * app id and country it was made for, the ad slots, and the purchase rules that decide which ad
 * revenue may be reported as a purchase (keyed by the ad class type of PurchaseChecker).
 */
package gson.config.bean.local;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adzconfig.AdzSlotConfig;
import rule.PurchaseRule;

public class AdzConfig {
    private String appId;
    public String country;
    public List<AdzSlotConfig> adzs = new ArrayList<>();
    public HashMap<String, PurchaseRule> purchaseRules = new HashMap<>();

    public String getAppId() {
        return appId;
    }
}
