/*
 * Builds the error-handling object graph once, on the first read of lazyInstance. An HttpClient
 * feeds an ErrorReportingApiImpl, which a CrashHandlerImpl uses together with one ExceptionFilter.
 * A CrashReporter wraps that handler and is exposed as the crash detector.
 */
package com.moloco.sdk.internal.error.component

import com.moloco.sdk.internal.error.api.ErrorReportingApiImpl
import com.moloco.sdk.internal.error.crash.CrashDetector
import com.moloco.sdk.internal.error.crash.CrashHandlerImpl
import com.moloco.sdk.internal.error.crash.CrashReporter
import com.moloco.sdk.internal.error.crash.filters.ExceptionFilter
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpClientProvider

internal class ErrorComponent(
    val crashDetectorService: CrashDetector,
) {
    // Lazily creates the shared ErrorComponent on first access.
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first reads still create only one
         * component.
         */
        val lazyInstance: Lazy<ErrorComponent> = lazy { createComponent() }

        private fun createComponent(): ErrorComponent {
            val httpClient = HttpClientProvider.create()
            val errorReportingApi = ErrorReportingApiImpl(httpClient)
            val crashDetectorService = CrashReporter(
                crashHandler = CrashHandlerImpl(
                    exceptionFilters = listOf(ExceptionFilter()),
                    errorReporter = errorReportingApi
                )
            )

            return ErrorComponent(
                crashDetectorService = crashDetectorService
            )
        }
    }
}
