/* Stand-in for the Vungle Ads SDK's native ad listener (see BaseAd). */
package com.vungle.ads;

public interface NativeAdListener extends BaseAdListener {
}
