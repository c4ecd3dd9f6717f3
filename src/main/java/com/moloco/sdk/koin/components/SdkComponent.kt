/*
 * Sets up the SDK's dependency container and exposes services resolved from it. Constructing an
 * instance stores the context in KoinContext and registers that container with CoreKoin. Because
 * getKoin is overridden, every inject in this class resolves from KoinContext.koin. The companion
 * holds one shared instance, which callers assign; isInitialized lets them check it before
 * reading.
 */
package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.Init.SDKInitResponse
import com.moloco.sdk.internal.Sdk
import com.moloco.sdk.internal.services.AppLifecycleTrackerService
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.internal.services.CoreServices
import com.moloco.sdk.internal.services.DeviceInfo
import com.moloco.sdk.internal.services.init.InitManager
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.usertracker.TrackerEventSink
import com.moloco.sdk.xenoss.sdkdevkit.android.core.koin.CoreKoin
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransports
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

internal class SdkComponent(val context: Context) : KoinComponent {

    /**
     * The init block comes before the property declarations, so it runs first and the context is
     * stored before any inject delegate is created.
     */
    init {
        KoinContext.initialize(context)
        // Calling getKoin here reads KoinContext.koin and builds the container with the context
        // just stored.
        CoreKoin.register(getKoin())
    }

    /**
     * Each inject delegate is lazy, so a missing definition fails when its getter is first read,
     * not at construction.
     */
    private val coreServices: CoreServices by inject()
    private val deviceInfo: DeviceInfo by inject()
    private val services: AudioService by inject()
    private val persistentTransportSource: TrackerEventSink by inject()
    private val initService: InitService by inject()
    private val initManager: InitManager by inject()
    private val coreService: CoreService by inject()
    private val coreHelper: CustomUserEventBuilderService by inject()
    private val sdkService: AppLifecycleTrackerService by inject()

    /**
     * Reading value resolves at once, passing initResponse as the definition's parameter.
     */
    fun createSdk(initResponse: SDKInitResponse): Sdk = inject<Sdk> {
        parametersOf(initResponse)
    }.value

    fun getInitManagerProvider(): InitManager = initManager

    fun getInitServiceProvider(): InitService = initService

    fun getCoreServiceProvider(): CoreService = coreService

    fun getSdkServiceProvider(): AppLifecycleTrackerService = sdkService

    fun getAudioServiceProvider(): AudioService = services

    /**
     * Comes from PersistentTransports, not from the Koin container.
     */
    fun getPersistentTransport(): PersistentTransport = PersistentTransports.get()

    // Resolves from the SDK's own Koin application rather than the global one.
    override fun getKoin(): Koin = KoinContext.koin

    companion object {
        /**
         * Reading this before assignment throws UninitializedPropertyAccessException.
         */
        lateinit var component: SdkComponent

        val isInitialized: Boolean
            get() = ::component.isInitialized
    }
}
