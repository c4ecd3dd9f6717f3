/*
 * One ad slot ("adz") of the ad config file: its code, its type (banner, interstitial, video), the
 * request timeout in seconds, free-form parameters for the adapters and the platforms to try in
 * order.
 */
package adzconfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AdPlatConfig;

public class AdzSlotConfig {
    public static final int ADZ_TYPE_BANNER = 0;
    public static final int ADZ_TYPE_INTERSTITIAL = 1;
    public static final int ADZ_TYPE_VIDEO = 2;

    public String adzCode = "";
    public int adzType;
    public int reqOutTime = 10;
    public Map<String, String> customParams = new HashMap<>();
    public List<AdPlatConfig> platforms = new ArrayList<>();
}
