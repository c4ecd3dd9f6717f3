/* Stand-in for the Moloco SDK's loaded-ad info handed to the listeners. */
package com.moloco.sdk.publisher;

public class MolocoAd {
    public final String adUnitId;

    MolocoAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
