/* Stand-in for the Mintegral (MBridge) SDK's banner bid parameters: placement, unit and size. */
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams {
    final String placementId, unitId;
    final int width, height;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.width = width;
        this.height = height;
    }
}
