/* Stand-in for Fyber Marketplace's unit controller base: what a filled spot hands its controller. */
package com.fyber.inneractive.sdk.external;

public abstract class InneractiveUnitController {
    InneractiveAdSpot spot;
    String creativeId;

    void fill(InneractiveAdSpot spot, String creativeId) {
        this.spot = spot;
        this.creativeId = creativeId;
    }

    public static class AdDisplayError extends Exception {
    }
}
