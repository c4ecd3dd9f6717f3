/*
 * Sends debug text to MolocoLogger under the tag "DECLoaderImpl", with log forwarding to logDebug,
 * and builds a DECLoaderImpl from DecLoaderFactory.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import com.moloco.sdk.internal.MolocoLogger

internal fun logDebug(message: String) {
    MolocoLogger.debug("DECLoaderImpl", message)
}

internal fun log(message: String) {
    logDebug(message)
}

internal fun createDecLoader(): DECLoader {
    return DECLoaderImpl(decLoader = DecLoaderFactory.create())
}
