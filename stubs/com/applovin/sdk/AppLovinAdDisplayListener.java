/* Stand-in for the AppLovin SDK's display listener (see AppLovinInterstitialAdDialog). */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
