/*
 * Computes how many more ads a placement may show under optional daily and hourly caps whose
 * counters are kept through AdCapDao. loadCaps resets any stored window that has run its full
 * length or starts after now. getRemainingCount subtracts the resulting counts from the caps, and
 * clearExpired passes cleanup to the DAO.
 */
package com.moloco.sdk.internal.adcap

import com.moloco.sdk.internal.db.AdCapDao
import com.moloco.sdk.internal.db.AdCapEntity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.UtcClock
import kotlinx.coroutines.withContext

private const val DAY_MS = 86_400_000L
private const val HOUR_MS = 3_600_000L

internal class AdCapImpl(
    private val placementId: String,
    private val dailyCap: Int?,
    private val hourlyCap: Int?,
    private val adCapDao: AdCapDao,
) : AdCap {

    override suspend fun clearExpired() {
        withContext(AdCapFactory.scope.coroutineContext) {
            adCapDao.clearExpired(
                placementId = placementId,
                nowMillis = UtcClock.nowMillis(),
            )
        }
    }

    private suspend fun loadCaps(): AdCapEntity {
        val cap = adCapDao.findByPlacementId(placementId)

        // Treat as "fresh" if never initialized.
        if (cap == null) return AdCapEntity(placementId = placementId)

        val nowUtcMillis = UtcClock.nowMillis()

        // Daily expiry check: a started window expires if it starts after now or 24h have elapsed.
        var dayStartMs: Long? = cap.dayStartUtcMillis
        var dayAdsShown: Int = cap.dayAdsShown
        // Example: a window started at 1,000 expires once now reaches 86,401,000, and a start
        // later than now also resets it.
        if (dayStartMs != null && (dayStartMs > nowUtcMillis || nowUtcMillis - dayStartMs >= DAY_MS)) {
            dayAdsShown = 0
            dayStartMs = null
        }

        // Hourly expiry check.
        var hourStartMs: Long? = cap.hourStartUtcMillis
        var hourAdsShown: Int = cap.hourAdsShown
        if (hourStartMs != null && (hourStartMs > nowUtcMillis || nowUtcMillis - hourStartMs >= HOUR_MS)) {
            hourAdsShown = 0
            hourStartMs = null
        }

        // The reset values are only returned here and are not written back to the DAO.
        return AdCapEntity(
            placementId = placementId,
            dayAdsShown = dayAdsShown,
            dayStartUtcMillis = dayStartMs,
            hourAdsShown = hourAdsShown,
            hourStartUtcMillis = hourStartMs,
        )
    }

    override suspend fun getRemainingCount(): Int? {
        val snap = loadCaps()
        // Showing more ads than the cap clamps to 0, and the 0 used for a null cap is never
        // returned.
        val dayPart = ((dailyCap ?: 0) - snap.dayAdsShown).coerceAtLeast(0)
        val hourPart = ((hourlyCap ?: 0) - snap.hourAdsShown).coerceAtLeast(0)

        val hasDaily = dailyCap != null
        val hasHourly = hourlyCap != null

        // Example: a daily cap of 10 with 7 shown gives 3, and an hourly cap of 2 with 0 shown
        // gives 2, so 2 is returned; null means neither cap is set.
        return when {
            hasDaily && hasHourly -> minOf(dayPart, hourPart)
            hasDaily -> dayPart
            hasHourly -> hourPart
            else -> null
        }
    }
}
