/*
 * Routes an ad's interaction tracking: button types and clicks go to a ButtonTracker, while
 * impression, error and click URL lists go out through a VastTracker. Click reports carry the
 * ButtonTracker's current position, so the buttons recorded before a click shape what that click
 * sends.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.dec

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonTrackerProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastTrackerProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

// Each tracking list is sent at most once; it is cleared after sending.
internal class EventTracker(
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private var clickTrackingList: List<String>?,
    private var impressionList: List<String>?,
    private var errorTrackingList: List<String>?,
    private val buttonTracker: ButtonTracker = ButtonTrackerProvider.create(),
    private val vastTracker: VastTracker = VastTrackerProvider.create(),
) {
    fun onButtonTyped(buttonType: CustomUserEventBuilderService.Event.Button.ButtonType) {
        buttonTracker.trackTyped(buttonType)
    }

    fun onButtonClicked(button: CustomUserEventBuilderService.Event.Button) {
        buttonTracker.trackClicked(button)
    }

    /**
     * Second and later calls find the list null and do nothing, while an empty list is still
     * passed to send once.
     */
    fun sendImpressions() {
        impressionList?.let {
            vastTracker.send(it)
            impressionList = null
        }
    }

    fun sendErrors() {
        errorTrackingList?.let {
            vastTracker.send(it)
            errorTrackingList = null
        }
    }

    fun onClick(
        clickPosition: CustomUserEventBuilderService.Event.Position
    ) {
        // A null list, left by an earlier click or passed to the constructor, makes the click send
        // nothing.
        clickTrackingList?.let {
            vastTracker.sendClick(
                trackingUrls = it,
                buttonType = buttonTracker.currentPosition(),
                customUserEventBuilderService = customUserEventBuilderService,
                clickPosition = clickPosition,
            )
            clickTrackingList = null
        }
    }
}
