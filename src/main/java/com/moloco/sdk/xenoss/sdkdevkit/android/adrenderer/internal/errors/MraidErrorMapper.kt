/*
 * Moves an MRAID error type to its fullscreen or banner variant, so that one webview failure can
 * be reported under the placement that hit it. Both functions map generic and other-placement
 * types to the same failure kind in the target placement, and return types already in that
 * placement unchanged, so applying either one twice gives the same result. Neither when has an
 * else branch, so a new ErrorType constant fails compilation here until it is mapped in both
 * functions.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

/**
 * Example: MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR.toFullscreen() gives
 * MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR, as does the generic
 * MRAID_WEBVIEW_PAGE_DIDNT_LOAD_ERROR.
 */
internal fun ErrorType.toFullscreen(): ErrorType {
    return when (this) {
        ErrorType.MRAID_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR -> {
            ErrorType.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
        }
        ErrorType.MRAID_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR -> {
            ErrorType.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
        }
        ErrorType.MRAID_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR -> {
            ErrorType.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
        }
        ErrorType.MRAID_WEBVIEW_PAGE_DIDNT_LOAD_ERROR -> {
            ErrorType.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
        }
        ErrorType.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR -> this
        ErrorType.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR -> this
        ErrorType.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR -> this
        ErrorType.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR -> this
        // Both functions return the activity show failure as it is.
        ErrorType.MRAID_FULLSCREEN_AD_ACTIVITY_SHOW_FAILED_ERROR -> this
        // Banner types cross over to the fullscreen type of the same failure kind.
        ErrorType.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR -> {
            ErrorType.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
        }
        ErrorType.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR -> {
            ErrorType.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
        }
        ErrorType.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR -> {
            ErrorType.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
        }
        ErrorType.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR -> {
            ErrorType.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
        }
    }
}

/**
 * Mirror of toFullscreen: generic and fullscreen types become the banner type of the same failure
 * kind, e.g. MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR gives
 * MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR.
 */
internal fun ErrorType.toBanner(): ErrorType {
    return when (this) {
        ErrorType.MRAID_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR -> {
            ErrorType.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
        }
        ErrorType.MRAID_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR -> {
            ErrorType.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
        }
        ErrorType.MRAID_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR -> {
            ErrorType.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
        }
        ErrorType.MRAID_WEBVIEW_PAGE_DIDNT_LOAD_ERROR -> {
            ErrorType.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
        }
        ErrorType.MRAID_FULLSCREEN_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR -> {
            ErrorType.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR
        }
        ErrorType.MRAID_FULLSCREEN_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR -> {
            ErrorType.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR
        }
        ErrorType.MRAID_FULLSCREEN_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR -> {
            ErrorType.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR
        }
        ErrorType.MRAID_FULLSCREEN_WEBVIEW_PAGE_DIDNT_LOAD_ERROR -> {
            ErrorType.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR
        }
        ErrorType.MRAID_BANNER_WEBVIEW_CLIENT_UNRECOVERABLE_ERROR -> this
        ErrorType.MRAID_BANNER_WEBVIEW_CLIENT_RENDER_PROCESS_GONE_ERROR -> this
        ErrorType.MRAID_BANNER_WEBVIEW_LOAD_DATA_WITH_BASE_URL_ERROR -> this
        ErrorType.MRAID_BANNER_WEBVIEW_PAGE_DIDNT_LOAD_ERROR -> this
        // This type stays unchanged here as well, so a banner caller can still receive this
        // fullscreen type.
        ErrorType.MRAID_FULLSCREEN_AD_ACTIVITY_SHOW_FAILED_ERROR -> this
    }
}
