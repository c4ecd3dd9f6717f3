/* Stand-in for the Moloco SDK's ad formats. */
package com.moloco.sdk.publisher;

public enum AdFormatType {
    BANNER, INTERSTITIAL, REWARDED;

    /** "Banner", "Interstitial", "Rewarded". */
    public String toTitlecase() {
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}
