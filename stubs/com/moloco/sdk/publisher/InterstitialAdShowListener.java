/* Stand-in for the Moloco SDK's interstitial show listener (see AdShowListener). */
package com.moloco.sdk.publisher;

public interface InterstitialAdShowListener extends AdShowListener {
}
