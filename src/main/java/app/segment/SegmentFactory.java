/*
 * Returns a new AppLovin segment-collection builder on every call by creating the library's
 * implementation class directly.
 */
package app.segment;

import com.applovin.impl.mediation.MaxSegmentCollectionImpl;
import com.applovin.mediation.MaxSegmentCollection;

/**
 * 段工厂类。
 */
public final class SegmentFactory {
    public static MaxSegmentCollection.Builder createBuilder() {
        return new MaxSegmentCollectionImpl.BuilderImpl();
    }
}
