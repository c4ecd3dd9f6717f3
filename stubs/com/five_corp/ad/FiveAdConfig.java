/* Stand-in for the Five (LINE Ads) SDK's start settings: the app id. */
package com.five_corp.ad;

public class FiveAdConfig {
    public final String appId;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}
