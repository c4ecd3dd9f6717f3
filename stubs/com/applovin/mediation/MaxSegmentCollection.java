/*
 * Stand-in for the AppLovin MAX SDK's segment collection (an ad SDK, not rebuilt here): only the
 * builder type that app.segment.SegmentFactory hands out.
 */
package com.applovin.mediation;

public interface MaxSegmentCollection {
    interface Builder {
    }
}
