/*
 * Registers Koin singletons for SDK initialization: the init response provider, the init
 * notification service, the init request service and a login controller built on that service.
 * Each definition is created on its first request, and its dependencies are resolved from the Koin
 * graph at that point. The InitResponseProvider depends on CustomUserEventBuilderService, which
 * the events module defines as a factory, so this singleton keeps the one builder instance it
 * received when it was created.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.internal.InitResponseProvider
import com.moloco.sdk.internal.InitResponseProviderImpl
import com.moloco.sdk.internal.regionProvider
import com.moloco.sdk.internal.services.InitDataSource
import com.moloco.sdk.internal.services.SdkEventFactory
import com.moloco.sdk.internal.services.init.InitNotificationService
import com.moloco.sdk.internal.services.init.InitNotificationServiceImpl
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.InitServiceImpl
import com.moloco.sdk.internal.services.init.LoginController
import com.moloco.sdk.internal.services.init.LoginControllerImpl
import com.moloco.sdk.internal.services.usertracker.TrackerEventSink
import com.moloco.sdk.xenoss.sdkdevkit.android.core.httpClient
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.persistentHttpClient
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.withOptions

val initModule = org.koin.dsl.module {
    single<InitResponseProviderImpl> {
        val sdkInitResponse: SDKInitResponse = get()
        val customUserEventBuilderService: CustomUserEventBuilderService = get()

        InitResponseProviderImpl(
            sdkInitResponse,
            customUserEventBuilderService
        )
    } withOptions {
        // The interface binding lets callers request InitResponseProvider and receive this same
        // single instance.
        bind<InitResponseProvider>()
    }

    single<InitNotificationService> {
        // The endpoint template contains a region placeholder and is passed together with
        // regionProvider(). This service uses persistentHttpClient(), while InitService below uses
        // httpClient().
        InitNotificationServiceImpl(
            "https://noti-{{region}}.adserver.example/sdk/init",
            regionProvider(),
            persistentHttpClient()
        )
    }

    single<InitService> {
        // The arguments are positional, so the literal version string, URL and Long must keep the
        // order the constructor expects.
        InitServiceImpl(
            get<InitDataSource>(),
            get<SdkEventFactory>(),
            get<TrackerEventSink>(),
            "2.3.0",
            "https://sdkapi.dsp-api.example/v2/init",
            5_000L,
            httpClient()
        )
    }

    // The single controller wraps the shared InitService, and the binding exposes it as the
    // init-package LoginController interface.
    single<LoginControllerImpl> {
        val initService: InitService = get()
        LoginControllerImpl(initService)
    } withOptions {
        bind<LoginController>()
    }
}
