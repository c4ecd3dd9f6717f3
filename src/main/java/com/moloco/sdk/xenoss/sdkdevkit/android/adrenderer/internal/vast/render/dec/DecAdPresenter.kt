/*
 * Presents an ad described by a Dec. The Dec's click, impression and error URLs feed an
 * EventTracker, and a linear presenter built from the companion resource supplies playback events.
 * Button and click callbacks go to the tracker, and a click-through also opens the Dec's link.
 * Display start and click-through are published as AdEvents. One coroutine scope backs the event
 * flow and both the companion and linear presenters, and destroy cancels it.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import android.content.Context
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.Dec
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CompanionEvents
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CompanionResource
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.LinearEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.LinearPresenterFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.CompanionAdFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import k3.CoroutineScope
import k3.Dispatchers
import k3.launch
import kotlin.collections.GscbN_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SBk_2
import kotlinx.coroutines.flow.eXll_2

internal class DecAdPresenter(
    private val dec: Dec,
    companionResource: CompanionResource?,
    index: Int,
    context: Context,
    customUserEventBuilderService: CustomUserEventBuilderService,
    private val externalLinkHandler: ExternalLinkHandler,
) : AdPresenter {

    private val scope: CoroutineScope = kotlinx.coroutines.CoroutineScope(Dispatchers.SBk())

    private val companionPresenter = CompanionAdFactory.create(index, scope)

    private val eventTracker = EventTracker(
        customUserEventBuilderService = customUserEventBuilderService,
        clickTrackingList = GscbN_2.GscbN(dec.clickTrackings),
        impressionList = GscbN_2.GscbN(dec.impressions),
        errorTrackingList = GscbN_2.GscbN(dec.errorTrackings),
    )

    /**
     * A default MutableSharedFlow has no replay or buffer, so events emitted while nothing
     * collects adEvents are lost, and emit suspends until every collector takes the event.
     */
    private val _events: MutableSharedFlow<AdEvent> = MutableSharedFlow()
    override val adEvents: SBk_2<AdEvent> = _events

    /**
     * Linearity depends only on whether the Dec has a click-through link, and the same null check
     * gates onClickThrough.
     */
    private val isLinear: Boolean = dec.clickThrough != null
    override val clickUrl: String? = dec.clickUrl
    override val endCardUrl: String? = dec.endCardUrl
    override val customClickUrl: String? = dec.customClickUrl

    private val linearPresenter = LinearPresenterFactory.create(
        companionResource?.staticResource,
        companionResource?.width,
        companionResource?.height,
        companionResource?.clickThrough,
        scope,
        context,
        customUserEventBuilderService,
        externalLinkHandler,
        null,
        null,
    )

    override fun getIsLinear(): Boolean = isLinear

    override fun getEvents(): eXll_2<LinearEvent> = linearPresenter.events

    override fun getCompanionEvents(): eXll_2<CompanionEvents.Event> = companionPresenter.companionEvents

    override fun onButtonClicked(button: CustomUserEventBuilderService.Event.Button) {
        eventTracker.onButtonClicked(button)
    }

    override fun onButtonTyped(buttonType: CustomUserEventBuilderService.Event.Button.ButtonType) {
        eventTracker.onButtonTyped(buttonType)
    }

    /**
     * Impressions go out only on the first call because the tracker clears its list, but
     * DisplayStarted is emitted on every call.
     */
    override fun onDisplayStarted() {
        eventTracker.sendImpressions()
        emitEvent(AdEvent.DisplayStarted)
    }

    override fun onPause() {
        linearPresenter.onPause()
    }

    override fun onSkip() {
        eventTracker.sendErrors()
    }

    override fun onTimeout() {
        linearPresenter.onTimeout()
    }

    override fun onClickThrough(clickPosition: CustomUserEventBuilderService.Event.Position) {
        // With no click-through link the whole call does nothing: no tracking, no link opened and
        // no event.
        dec.clickThrough?.let {
            // Tracking is sent before the link opens. A second click opens the link again but
            // sends no click trackers, since the first click cleared that list.
            eventTracker.onClick(clickPosition)
            externalLinkHandler.open(it)
            emitEvent(AdEvent.ClickThrough)
        }
    }

    /**
     * Only the companion presenter is reset; the tracker's sent-once state stays as it is.
     */
    override fun reset() {
        companionPresenter.reset()
    }

    /**
     * Cancelling the shared scope first also stops coroutines the companion and linear presenters
     * run in it.
     */
    override fun destroy() {
        scope.cancel()
        linearPresenter.destroy()
    }

    /**
     * Emits in a new coroutine so callers don't suspend, and returns the Job so a caller can wait
     * for delivery.
     */
    fun emitEvent(event: AdEvent): Job = scope.launch {
        _events.emit(event)
    }
}
