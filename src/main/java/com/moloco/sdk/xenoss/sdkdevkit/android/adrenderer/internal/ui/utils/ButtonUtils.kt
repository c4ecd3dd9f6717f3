/*
 * Builds an event Button of the given type with position (0, 0) and size (0, 0), so the event
 * carries the type but no on-screen geometry.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.utils

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal fun createButton(buttonType: CustomUserEventBuilderService.Event.Button.ButtonType): CustomUserEventBuilderService.Event.Button {
    return CustomUserEventBuilderService.Event.Button(
        buttonType,
        CustomUserEventBuilderService.Event.Position(
            0F,
            0F,
        ),
        CustomUserEventBuilderService.Event.Size(
            0F,
            0F,
        ),
    )
}
