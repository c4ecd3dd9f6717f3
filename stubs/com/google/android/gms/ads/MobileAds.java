/* Stand-in for Google Mobile Ads' entry point (GMA is not rebuilt): its version only. */
package com.google.android.gms.ads;

public class MobileAds {
    public static VersionInfo getVersion() {
        return new VersionInfo(22, 6, 0);
    }
}
