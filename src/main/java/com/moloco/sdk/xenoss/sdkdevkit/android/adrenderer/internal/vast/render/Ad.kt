/*
 * Holds what rendering an ad needs: the linear part, an optional companion, impression and error
 * tracking URLs, and an optional Dec.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.Dec

internal data class Ad(
    val linear: Linear,
    val companion: CompanionAdData?,
    val impressionTracking: List<String>,
    val errorTracking: List<String>,
    val dec: Dec? = null,
)
