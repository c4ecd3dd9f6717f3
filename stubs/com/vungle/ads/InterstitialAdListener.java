/* Stand-in for the Vungle Ads SDK's interstitial listener (see BaseAd). */
package com.vungle.ads;

public interface InterstitialAdListener extends BaseAdListener {
}
