/* Stand-in for the Vungle Ads SDK's banner listener (see BaseAd). */
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
