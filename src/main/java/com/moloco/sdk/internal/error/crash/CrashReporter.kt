/*
 * CrashDetector that holds the CrashHandler passed to its constructor.
 */
package com.moloco.sdk.internal.error.crash

internal class CrashReporter(
    private val crashHandler: CrashHandler,
) : CrashDetector
