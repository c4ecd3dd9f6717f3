/*
 * Holds the data a native ad template renders: a required title, icon and call to action, an
 * optional description and rating, each with its own click handler, plus ad-level click and
 * dismiss callbacks.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

internal open class NativeAdContent(
    val title: NativeText,
    val description: NativeText?,
    val icon: NativeImage,
    val rating: NativeRating?,
    val cta: NativeCallToAction,
    val onClick: (() -> Unit)?,
    val onDismiss: (() -> Unit)?,
) {
    class NativeText(
        val text: String,
        val onClick: (() -> Unit)?,
    )

    class NativeImage(
        val uri: String,
        val onClick: (() -> Unit)?,
    )

    /**
     * Unlike the other parts, the call to action always carries a click handler.
     */
    class NativeCallToAction(
        val text: String,
        val onClick: () -> Unit,
    )

    class NativeRating(
        val rating: Float,
        val count: Int,
        val onClick: (() -> Unit)?,
    )
}
