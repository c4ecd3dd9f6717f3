/*
 * Builds a preview of the medium image native ad from hard-coded sample values. It creates the
 * image, text, rating and call-to-action parts, wraps them in a NativeMediumImageTemplate, and
 * passes that to NativeMediumImage with a fixed-size modifier.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object NativeMediumImageComposables {
    // Renders the medium image template with fixed sample content.
    val composableLambda: @Composable () -> Unit = {
        val modifier = Modifier.size( width = 300.dp, height = 250.dp )
        val mainImage = NativeAdContent.NativeImage(
            uri = "https://cdn.pixabay.com/photo/2018/04/22/12/27/butterfly-3340921_1280.png",
            onClick = {}
        )
        val icon = NativeAdContent.NativeImage(
            uri = "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s",
            onClick = {}
        )
        val title = NativeAdContent.NativeText(text = "Bubble Pop! Puzzle Game Legend", onClick = {})
        val description = NativeAdContent.NativeText(text = "Sample Studio", onClick = {})
        val rating = NativeAdContent.NativeRating(rating = 4f, count = 5, onClick = {})
        val cta = NativeAdContent.NativeCallToAction(text = "Download Now", onClick = {})
        val content = NativeMediumImageTemplate(
            mainImage = mainImage,
            title = title,
            description = description,
            icon = icon,
            rating = rating,
            cta = cta,
            onClick = {},
            onDismiss = {}
        )
        NativeMediumImage(modifier, content)
    }
}
