/*
 * CrashHandler that keeps the list of exception filters and the ErrorReportingApi it is given.
 */
package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.internal.error.api.ErrorReportingApi

internal class CrashHandlerImpl(
    private val exceptionFilters: List<Any>,
    private val errorReporter: ErrorReportingApi,
) : CrashHandler {

    private val name = "CrashHandlerService"
}
