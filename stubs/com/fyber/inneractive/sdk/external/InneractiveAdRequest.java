/* Stand-in for Fyber Marketplace's ad request: the spot id to fill. */
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
