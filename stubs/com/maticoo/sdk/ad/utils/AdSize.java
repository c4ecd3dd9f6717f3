/* Stand-in for the zMaticoo SDK's ad size in dp (see MaticooAds). */
package com.maticoo.sdk.ad.utils;

public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
