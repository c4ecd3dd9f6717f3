package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.JsonProvider

/**
 * Built on the first getInstance() call; default lazy makes that happen once.
 */
private val lazyInstance: Lazy<OrtbModel> = lazy { OrtbModelImpl(JsonProvider.create()) }

/**
 * Provides a singleton OrtbModel instance, created lazily on first access.
 */
fun getInstance(): OrtbModel = lazyInstance.value
