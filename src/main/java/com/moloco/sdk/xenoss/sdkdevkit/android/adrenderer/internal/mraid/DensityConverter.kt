package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid

import android.content.Context

/**
 * Converts pixel values to density-independent pixels using the display density.
 */
internal object DensityConverter {

    /**
     * Returns display density.
     */
    fun getDensity(context: Context): Float {
        return context.resources.displayMetrics.density
    }

    /**
     * Converts given px value into a dp value.
     */
    fun pxToDp(px: Float, context: Context): Float {
        return px / getDensity(context)
    }

    /**
     * Converts given px value into a dp value rounded to the nearest integer.
     */
    fun pxToDpRounded(px: Float, context: Context): Int {
        // Adding 0.5 before truncating rounds half up for non-negative input. For example, 151 px
        // at density 2.0 gives 75.5 dp, then 76.0, which becomes 76.
        return (pxToDp(px, context) + 0.5f).toInt()
    }
}
