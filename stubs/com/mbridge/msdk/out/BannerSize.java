/* Stand-in for the Mintegral (MBridge) SDK's banner size: a type, then width and height. */
package com.mbridge.msdk.out;

public class BannerSize {
    /** Type 5 (smart) gives its width and height in pixels, the fixed types in dp. */
    public static final int SMART_TYPE = 5;
    final int type, width, height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
