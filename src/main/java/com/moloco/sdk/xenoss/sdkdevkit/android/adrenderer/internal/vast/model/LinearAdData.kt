/*
 * Holds the parsed parts of a linear ad: media files, tracking, clicks, icons and an optional
 * companion.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model

internal class LinearAdData(
    val companion: CompanionAd?,
    val adParameters: AdParameters?,
    val duration: Long?,
    val mediaFiles: List<MediaFile>,
    val trackingList: List<Tracking>,
    val videoClicks: VideoClicks?,
    val icons: List<Icon>,
)
