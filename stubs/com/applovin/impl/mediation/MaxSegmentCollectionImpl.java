/*
 * Stand-in for the AppLovin MAX SDK's segment collection implementation (an ad SDK, not rebuilt
 * here): the builder that app.segment.SegmentFactory creates.
 */
package com.applovin.impl.mediation;

import com.applovin.mediation.MaxSegmentCollection;

public class MaxSegmentCollectionImpl implements MaxSegmentCollection {
    public static class BuilderImpl implements MaxSegmentCollection.Builder {
    }
}
