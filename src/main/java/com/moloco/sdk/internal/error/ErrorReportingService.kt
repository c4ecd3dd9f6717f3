/*
 * Implements ErrorReporter by holding the ErrorReportingApi passed in at construction.
 */
package com.moloco.sdk.internal.error

import com.moloco.sdk.internal.error.api.ErrorReportingApi

internal class ErrorReportingService(
    private val errorReportingApi: ErrorReportingApi,
) : ErrorReporter
