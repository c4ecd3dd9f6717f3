/*
 * Implements ErrorReportingApi over the given HttpClient and keeps a fixed component name string.
 */
package com.moloco.sdk.internal.error.api

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpClient

internal class ErrorReportingApiImpl(
    private val httpClient: HttpClient,
) : ErrorReportingApi {

    private val componentName = "ErrorReportingApi"
}
