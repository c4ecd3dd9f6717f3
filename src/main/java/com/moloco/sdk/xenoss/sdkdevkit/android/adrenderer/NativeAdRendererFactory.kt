/*
 * Builds a native ad renderer for ad markup: create supplies a default scope, link handler and
 * impression URL transformer, then passes everything unchanged to NativeAdImpl.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandlerFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.NativeAdImpl
import coroutine.CoroutineScope
import kotlinx.coroutines.lql_2

/**
 * Any default can be overridden, and the default link handler is made from the same context.
 */
internal fun create(
    context: Context,
    adm: String,
    scope: CoroutineScope = lql_2.ApNjT(),
    externalLinkHandler: ExternalLinkHandler = ExternalLinkHandlerFactory.create(context),
    impressionTrackingUrlTransformer: (String) -> String =
        ImpressionUrlTransformers.defaultTransformer(),
): AdRenderer {
    return NativeAdImpl(
        context = context,
        adm = adm,
        scope = scope,
        externalLinkHandler = externalLinkHandler,
        impressionTrackingUrlTransformer = impressionTrackingUrlTransformer
    )
}
