/*
 * Registers with Koin the shared networking pieces: one HttpClient and one Json instance, each
 * created from its provider.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.JsonProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClientProvider
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json
import org.koin.core.module.Module
import org.koin.dsl.module

internal val networkModule: Module =
    module {
        // Koin builds this client on its first lookup, then returns that same instance to every
        // requester.
        single<HttpClient> {
            HttpClientProvider.client()
        }

        single<Json> {
            JsonProvider.json()
        }
    }
