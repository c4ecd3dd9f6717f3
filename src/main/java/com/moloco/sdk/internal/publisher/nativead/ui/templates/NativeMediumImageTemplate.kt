/*
 * Extends the shared native ad content with a main image. It passes every other field unchanged to
 * NativeAdContent, so code rendering the template reads the common fields from the base class.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

internal class NativeMediumImageTemplate(
    val mainImage: NativeImage,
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
)
