/*
 * Extends the shared native ad content with a video source and passes the remaining fields
 * unchanged to NativeAdContent.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAdViewModel

internal class NativeVideoTemplate(
    val video: VastVideoSource,
    title: NativeText,
    description: NativeText?,
    icon: NativeImage,
    rating: NativeRating?,
    cta: NativeCallToAction,
    onClick: (() -> Unit)?,
    onDismiss: (() -> Unit)?,
) : NativeAdContent(
    title = title,
    description = description,
    icon = icon,
    rating = rating,
    cta = cta,
    onClick = onClick,
    onDismiss = onDismiss,
) {
    /**
     * Wraps a VastAdViewModel together with an optional click handler that belongs to the video
     * itself.
     */
    class VastVideoSource(
        val vastAdViewModel: VastAdViewModel,
        val onClick: (() -> Unit)?,
    )
}
