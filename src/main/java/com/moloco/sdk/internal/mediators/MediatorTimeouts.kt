/*
 * Maps a mediation provider name to an ad timeout and tests whether the provider is MAX or
 * LevelPlay.
 */
package com.moloco.sdk.internal.mediators

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal fun timeoutFor(mediationProvider: String?): Duration {
    // Matching is exact and case-sensitive: "MAX" gets 29 seconds, while null or any other name
    // gets 14.
    return when (mediationProvider) {
        "MAX" -> 29.toDuration(DurationUnit.SECONDS)
        else -> 14.toDuration(DurationUnit.SECONDS)
    }
}

internal fun isMaxOrLevelPlay(mediationProvider: String?): Boolean {
    val mediationProviders = setOf("MAX", "LevelPlay")
    return mediationProvider in mediationProviders
}
