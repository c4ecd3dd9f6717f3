/*
 * Maps the four shared static ad errors one to one onto fullscreen and banner error enums. Each
 * mapping keeps the failure kind (unknown, default-base-URL load, received error, render process
 * gone) and changes only the placement.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

/**
 * The when has no else branch, so a new StaticAdError constant must be mapped here and in
 * toStaticBannerError before the code compiles.
 */
internal fun StaticAdError.toStaticFullscreenError(): StaticFullscreenAdError =
    when (this) {
        StaticAdError.STATIC_AD_UNKNOWN_ERROR ->
            StaticFullscreenAdError.STATIC_FULLSCREEN_AD_UNKNOWN_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR ->
            StaticFullscreenAdError.STATIC_FULLSCREEN_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RECEIVED_ERROR ->
            StaticFullscreenAdError.STATIC_FULLSCREEN_AD_WEBVIEW_RECEIVED_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR ->
            StaticFullscreenAdError.STATIC_FULLSCREEN_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR
    }

/**
 * Example: STATIC_AD_WEBVIEW_RECEIVED_ERROR becomes STATIC_BANNER_AD_WEBVIEW_RECEIVED_ERROR.
 */
internal fun StaticAdError.toStaticBannerError(): StaticBannerAdError =
    when (this) {
        StaticAdError.STATIC_AD_UNKNOWN_ERROR ->
            StaticBannerAdError.STATIC_BANNER_AD_UNKNOWN_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR ->
            StaticBannerAdError.STATIC_BANNER_AD_WEBVIEW_DATA_WITH_DEFAULT_BASE_URL_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RECEIVED_ERROR ->
            StaticBannerAdError.STATIC_BANNER_AD_WEBVIEW_RECEIVED_ERROR
        StaticAdError.STATIC_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR ->
            StaticBannerAdError.STATIC_BANNER_AD_WEBVIEW_RENDER_PROCESS_GONE_ERROR
    }
