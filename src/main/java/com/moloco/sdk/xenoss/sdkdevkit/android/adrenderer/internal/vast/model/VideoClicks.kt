/*
 * Holds a video's click-through URL and its click-tracking and custom-click URL lists.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.model

internal class VideoClicks(
    val clickThrough: VastUrl?,
    val clickTrackingList: List<VastUrl>,
    val customClickList: List<VastUrl>,
)
