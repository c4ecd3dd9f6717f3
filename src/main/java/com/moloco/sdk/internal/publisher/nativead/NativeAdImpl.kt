/*
 * Adapts a bid-response loader to the mediation native-ad interface. load passes the JSON to
 * adLoader, which calls recreateXenossNativeAd with each parsed Bid; that method drops the
 * previous ad's state, builds a renderer in a fresh scope and records markup and media size for a
 * lifecycle listener. The asset getters read from the current renderer's adInfo, and getVideo
 * builds and caches a VAST-backed view on first call. Clicks and impressions go to the renderer
 * first and then to the listeners, and destroy tears everything down.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.content.Context
import android.view.View
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.NativeMarkup
import com.moloco.sdk.internal.publisher.AdEventListener
import com.moloco.sdk.internal.publisher.MediaSize
import com.moloco.sdk.internal.publisher.NativeAdLifecycle
import com.moloco.sdk.internal.publisher.AdLoaderFactory
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.findCallToAction
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.findDescription
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.findIcon
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.findMainImage
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.findRating
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.findSponsorText
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.findTitle
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.internal.services.AppLifecycleTrackerService
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRenderer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdLoad as XenossAdLoad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdRendererFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastRenderAdFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastRenderableAd
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.time.Duration.Companion.seconds

/**
 * Holds at most one renderer at a time, and release resets all per-ad fields below together.
 */
internal class NativeAdImpl(
    private val context: Context,
    private val appLifecycleTrackerService: AppLifecycleTrackerService,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val audioService: AudioService,
    private val adUnitId: String,
    private val externalLinkHandler: ExternalLinkHandler,
    private val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements,
) : NativeAdForMediation {

    /**
     * Lives as long as this object and is cancelled only in destroy, so per-ad work runs in
     * adScope instead and a reload does not cancel the loader.
     */
    private val scope = MainScope()

    /**
     * The factory receives recreateXenossNativeAd as the callback that turns a loaded Bid into a
     * renderer, and a 9-second load timeout.
     */
    private val adLoader: AdLoad = AdLoaderFactory.create(
        scope = scope,
        loadTimeoutSeconds = loadTimeoutSeconds,
        adUnitId = adUnitId,
        ::recreateXenossNativeAd,
    )

    override val isLoaded get() = adLoader.isLoaded

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        adLoader.load(bidResponseJson, listener)
    }

    /**
     * Owned by the current renderer and cancelled in release before a new one is created.
     */
    private var adScope: CoroutineScope? = null
    private var xenossAd: AdRenderer? = null

    /**
     * Cached so repeated getVideo calls return the same view instead of building another VAST ad.
     */
    private var videoView: VideoView? = null
    private var vastAd: VastRenderableAd? = null

    // NativeAdForMediation interface
    override var interactionListener: NativeAdForMediation.InteractionListener? = null

    private var adEventListener: AdEventListener? = null

    /**
     * NativeAdLifecycle reads these through lambdas, so it sees the current values when an event
     * fires and null after release.
     */
    private var nativeMarkup: NativeMarkup? = null
    private var mediaSize: MediaSize? = null

    /**
     * Calls release first, so a second load does not leave the earlier ad's scope and video
     * running alongside the new one.
     */
    private fun recreateXenossNativeAd(bid: Bid): XenossAdLoad {
        release()

        val newAdScope = MainScope()
        adScope = newAdScope
        val ad = NativeAdRendererFactory.create(
            context = context,
            adMarkup = bid.adm,
            adScope = newAdScope,
            externalLinkHandler = externalLinkHandler,
        )
        xenossAd = ad

        nativeMarkup = bid.ext?.nativeMarkup
        // Stays null when the bid carries no size; otherwise the size is paired with the bid's
        // format.
        mediaSize = bid.size?.let {
            MediaSize(it, bid.format)
        }

        adEventListener = NativeAdLifecycle(
            adId = null,
            appLifecycleTracker = appLifecycleTrackerService,
            customUserEventBuilder = customUserEventBuilderService,
            getNativeMarkup = { nativeMarkup },
            getMediaSize = { mediaSize },
        )

        return ad
    }

    /**
     * Cancels the loader scope, then clears per-ad state, then drops the interaction listener so
     * no callbacks follow destroy.
     */
    override fun destroy() {
        scope.cancel()
        release()
        interactionListener = null
    }

    /**
     * Nulls both fields so the next getVideo call builds a fresh view.
     */
    private fun releaseVideo() {
        videoView?.destroy()
        videoView = null

        vastAd?.destroy()
        vastAd = null
    }

    /**
     * Video is released before adScope is cancelled, and every per-ad field ends up null, which
     * makes the getters return null until the next load.
     */
    private fun release() {
        releaseVideo()
        adScope?.cancel()
        adScope = null
        xenossAd = null
        adEventListener = null
        nativeMarkup = null
        mediaSize = null
    }

    /**
     * Each getter returns null when no ad is loaded or the asset is absent, and passes an empty
     * block to the finder.
     */
    override fun getCallToActionText(): String? {
        return xenossAd?.adInfo?.findCallToAction {}?.text
    }

    override fun getDescription(): String? {
        return xenossAd?.adInfo?.findDescription {}?.text
    }

    override fun getIconUri(): String? {
        return xenossAd?.adInfo?.findIcon {}?.uri
    }

    override fun getMainImageUri(): String? {
        return xenossAd?.adInfo?.findMainImage {}?.uri
    }

    override fun getNativeAdOrtbRequestRequirements() = nativeAdOrtbRequestRequirements

    override fun getRating(): Float? {
        return xenossAd?.adInfo?.findRating {}?.rating
    }

    override fun getSponsorText(): String? {
        return xenossAd?.adInfo?.findSponsorText {}?.text
    }

    override fun getTitle(): String? {
        return xenossAd?.adInfo?.findTitle {}?.text
    }

    override fun getVideo(): View? {
        // Returns the cached view when one exists, so the VAST ad is created and prepared only
        // once per loaded ad.
        videoView?.let { return it }

        // The video asset is stored under id 3.
        val model = xenossAd?.adInfo?.videoAssets?.get(3)

        if (model == null) {
            return null
        }

        // audioStartMuted follows the device audio state, so the video starts muted when audio is
        // disabled.
        val vastView = VastRenderAdFactory.create(
            vast = model.vast,
            externalLinkHandler = externalLinkHandler,
            context = context,
            customUserEventBuilder = customUserEventBuilderService,
            audioStartMuted = !audioService.isAudioEnabled(),
            false,
            0,
            0,
            0,
            false,
            false,
        )
        vastAd = vastView
        vastView.prepare()

        return VideoView(
            context = context,
            content = vastView,
            onClick = ::handleVideoViewClick
        ).also { videoView = it }
    }

    override fun handleIconClick() {
        handleClick(0)
    }

    // Notifies the listeners only when the ad handled the click.
    private fun handleClick(implicitArea: Int?) {
        val ad = xenossAd
        // clickHandled is null when no renderer exists, so clicks before load or after destroy
        // notify nobody.
        val clickHandled = ad?.handleClick(implicitArea)
        if (clickHandled == true) {
            interactionListener?.onGeneralClickHandled()
            adEventListener?.onAdClicked(
                createAdInfo(adUnitId)
            )
        }
    }

    override fun handleGeneralAdClick() {
        handleClick(null)
    }

    /**
     * Unlike clicks, the listeners are notified here even when no renderer is present.
     */
    override fun handleImpression() {
        xenossAd?.onImpression()
        interactionListener?.onImpressionHandled()
        adEventListener?.onAdShowSuccess(
            createAdInfo(adUnitId)
        )
    }

    override fun handleMainImageClick() {
        handleClick(1)
    }

    /**
     * Uses area 3, the same id the video asset is looked up under in getVideo.
     */
    private fun handleVideoViewClick() {
        handleClick(3)
    }

    private companion object {

        val loadTimeoutSeconds = 9.seconds

    }
}
