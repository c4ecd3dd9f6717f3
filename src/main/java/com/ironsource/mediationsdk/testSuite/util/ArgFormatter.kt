/*
 * Renders an argument list as one comma-separated string: format walks the items, sending lists to
 * formatList for brackets and everything else to formatArg, which single-quotes strings.
 */
package com.ironsource.mediationsdk.testSuite.util

/**
 * Formats method arguments as comma-separated text: strings are quoted, lists are bracketed.
 */
object ArgFormatter {

    private fun formatArg(arg: Any?): String {
        return when (arg) {
            is String -> "'$arg'"
            else -> arg.toString()
        }
    }

    @JvmStatic
    fun format(methodArgs: List<Any?>): String {
        return with(StringBuilder()) {
            for (arg in methodArgs) {
                append(
                    if (arg is List<*>) {
                        formatList(arg)
                    } else {
                        formatArg(arg)
                    },
                )
                append(",")
            }
            // Each item leaves a trailing comma, which is dropped here, so listOf("a", 1, null)
            // gives 'a',1,null.
            removeSuffix(",").toString()
        }
    }

    @JvmStatic
    fun asList(vararg items: Any): List<Any> {
        return listOf(*items)
    }

    /**
     * Elements go through formatArg, so a list nested inside this list prints via its own
     * toString.
     */
    private fun formatList(list: List<Any?>): String {
        return with(StringBuilder()) {
            append("[")
            for (arg in list) {
                append(formatArg(arg))
                append(",")
            }
            removeSuffix(",").toString() + "]"
        }
    }
}
