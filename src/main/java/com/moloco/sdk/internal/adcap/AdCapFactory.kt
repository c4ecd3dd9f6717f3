package com.moloco.sdk.internal.adcap

import com.moloco.sdk.internal.db.AdCapDao
import com.moloco.sdk.internal.db.AdCapDatabase
import k3.Cy_2
import kotlinx.coroutines.CoroutineScope

/**
 * Factory for creating [AdCap] instances.
 */
internal object AdCapFactory {

    /**
     * Coroutine scope for database operations.
     */
    val scope = CoroutineScope(Cy_2.SBk())

    /**
     * Create a new AdCap instance for the given placement.
     *
     * @param placementId Unique identifier for the ad placement
     * @return AdCap instance for cap tracking
     */
    fun createAdCap(
        placementId: String,
        dailyCap: Int?,
        hourlyCap: Int?,
        adCapDao: AdCapDao = AdCapDatabase.getInstance().adCapDao(),
    ): AdCap {
        // Each call builds a separate instance. A null dailyCap or hourlyCap means that cap is not
        // counted in getRemainingCount.
        return AdCapImpl(
            placementId = placementId,
            dailyCap = dailyCap,
            hourlyCap = hourlyCap,
            adCapDao = adCapDao,
        )
    }
}
