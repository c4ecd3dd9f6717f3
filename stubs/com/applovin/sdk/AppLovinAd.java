/* Stand-in for a loaded AppLovin ad: the zone it was loaded for. */
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;

    AppLovinAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneId() {
        return zoneId;
    }
}
