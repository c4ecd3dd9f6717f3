/*
 * Holds the application context and builds the SDK's own Koin container from it on first access.
 * initialize must run before koin is first read, because the lazy builder reads appContext, and a
 * lateinit property throws if it is read unset. Once koin is built, later calls to initialize
 * don't change the container's context.
 */
package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.koin.modules.AdditionalModule
import com.moloco.sdk.koin.modules.CoreModule
import com.moloco.sdk.koin.modules.EventsModule
import com.moloco.sdk.koin.modules.InitModule
import com.moloco.sdk.koin.modules.NetworkModule
import com.moloco.sdk.koin.modules.SdkModules
import com.moloco.sdk.koin.modules.UserTrackerModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication

internal object KoinContext {
    private const val TAG = "MolocoSDKKoinContext"
    private lateinit var appContext: Context

    fun initialize(context: Context) {
        // A second call is only logged; it still goes on to overwrite the stored context.
        if (::appContext.isInitialized) {
            MolocoLogger.error(TAG, "Already initialized!")
        }
        appContext = context.applicationContext
    }

    /**
     * Built once, on the first read, and the result is shared by all later readers.
     */
    val koin: Koin by lazy {
        koinApplication {
            androidContext(appContext)
            modules(NetworkModule.networkModule)
            modules(SdkModules.setupStorage())
            modules(SdkModules.setupServices())
            modules(UserTrackerModule.instance)
            modules(EventsModule.instance)
            modules(InitModule.instance, CoreModule.instance)
            modules(AdditionalModule.instance)
        }.koin
    }
}
