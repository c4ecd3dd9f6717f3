/*
 * Native ad renderer that hands loading and load state to an AdLoader and handles clicks itself. A
 * click resolves a link from the loaded ad and opens its URL through the link handler. It then
 * presents the link through an AdPresenter, which is built lazily from the loaded response and
 * kept for later calls. Until a response is loaded, no presenter exists.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import coroutine.CoroutineScope
import kotlinx.coroutines.flow.eXll_2

internal class NativeAdImpl(
    context: Context,
    adm: String,
    scope: CoroutineScope,
    private val externalLinkHandler: ExternalLinkHandler,
    private val impressionTrackingUrlTransformer: (String) -> String,
) : AdRenderer {

    /**
     * Null until getOrCreateAd finds a loaded response; after that, the same instance serves every
     * present and destroy call.
     */
    private var cachedAd: AdPresenter? = null
    private val adLoader = AdLoader(context = context, adm = adm, scope = scope)

    override fun isLoaded(): eXll_2<Boolean> = adLoader.isLoaded()

    override fun load(timeout: Long, listener: AdLoad.Listener?) {
        adLoader.load(timeout, listener)
    }

    override fun show(assetId: Int?): Boolean {
        // The asset's own link wins; otherwise fall back to the ad's click link.
        val clickLink: AdResponse.ClickLink? =
            assetId?.let { adLoader.getAdInfo()?.assets?.get(it)?.data?.link }
                ?: adLoader.getAdResponse()?.clickLink

        // Returns true only when a link was found; the link is opened even if no presenter can be
        // built.
        return when {
            clickLink != null -> {
                val url = clickLink.url
                externalLinkHandler.open(url)
                getOrCreateAd()?.present(clickLink)
                true
            }
            else -> false
        }
    }

    override fun getAdInfo(): AdInfo? = adLoader.getAdInfo()

    override fun hasClickUrl(): Boolean {
        return adLoader.getAdResponse()?.clickUrl != null
    }

    override fun openLink() {
        adLoader.getAdResponse()?.clickUrl?.let { url ->
            externalLinkHandler.open(url = url)
        }
    }

    override fun destroy() {
        getOrCreateAd()?.destroy()
    }

    /**
     * A failed attempt is not cached, so a later call tries again once the response exists.
     */
    private fun getOrCreateAd() = cachedAd ?: run {
        adLoader.getAdResponse()?.let { response ->
            AdPresenter(
                markup = response.markup,
                assets = response.assets,
                impressionTrackingUrlTransformer = impressionTrackingUrlTransformer
            ).also { cachedAd = it }
        }
    }
}
