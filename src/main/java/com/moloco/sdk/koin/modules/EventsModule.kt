/*
 * Registers Koin definitions for building custom user events and for holding login state. A
 * request for CustomUserEventBuilderService returns a new CustomUserEventBuilderServiceImpl,
 * assembled from services resolved in the Koin graph. Its LoginService dependency resolves to the
 * single LoginController declared in this module.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.EventEnvironmentService
import com.moloco.sdk.internal.services.EventMetadataService
import com.moloco.sdk.internal.services.InitDataSource
import com.moloco.sdk.internal.services.LoginController as RootLoginController
import com.moloco.sdk.internal.services.SdkEventFactory
import com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl
import com.moloco.sdk.internal.services.events.LoginController
import com.moloco.sdk.internal.services.proto.ProtoService
import com.moloco.sdk.internal.services.usertracker.TrackerEventSink
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.LoginService
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.withOptions

val eventsModule = org.koin.dsl.module {
    // A factory creates a new builder on every get(), while the singleton dependencies resolved
    // here stay shared.
    factory<CustomUserEventBuilderServiceImpl> {
        val sdkEventFactory: SdkEventFactory = get()
        val eventMetadataService: EventMetadataService = get()
        val initDataSource: InitDataSource = get()
        val eventEnvironmentService: EventEnvironmentService = get()
        val tracker: TrackerEventSink = get()
        // This aliased type is the services-package LoginController, a different type from the
        // events LoginController registered below.
        val loginController: RootLoginController = get()
        val protoService: ProtoService = get()
        val loginService: LoginService = get()

        CustomUserEventBuilderServiceImpl(
            sdkEventFactory,
            eventMetadataService,
            initDataSource,
            eventEnvironmentService,
            tracker,
            loginController,
            protoService,
            loginService
        )
    } withOptions {
        bind<CustomUserEventBuilderService>()
    }
    // A single instance is shared, and the LoginService binding makes the builder's LoginService
    // lookup return this same object.
    single<LoginController> {
        LoginController()
    } withOptions {
        bind<LoginService>()
    }
}
