/*
 * Orders tracking events by the ranks OffsetRanker.rank assigns them, highest rank first.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model.TrackingEvent

internal class TrackingOffsetComparator(
    private val startRank: Int?,
    private val endRank: Int?,
) : Comparator<TrackingEvent> {
    override fun compare(c1: TrackingEvent, c2: TrackingEvent): Int {
        val (r1, r2) = OffsetRanker.rank(c1, c2, startRank, endRank)
        // The operands are swapped to give descending order: ranks 3 and 1 give 1.compareTo(3) =
        // -1, so the rank-3 event comes first.
        return r2.compareTo(r1)
    }
}
