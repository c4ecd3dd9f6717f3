package com.moloco.sdk.common_adapter_internal

import android.content.Context
import androidx.annotation.RestrictTo
import com.moloco.sdk.koin.components.SdkComponent
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRendererProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.DeviceInfoServiceProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.core.ContextResolver
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClientProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpRequestTimeouts
import com.moloco.sdk.xenoss.sdkdevkit.android.core.SdkDevKit
import com.moloco.sdk.xenoss.sdkdevkit.android.core.SdkDevKitProvider
import h2.ypdlh_2
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder

/**
 * Internal helper utility that provides convenient access to internal SDK components
 * for use within the SDK's own modules.
 *
 * This object acts as a facade over internal implementations and should not be used by external developers.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
object CommonAdapterHelper {

    /**
     * Resolves the context to use, optionally starting from a given context.
     *
     * @param context Optional base context.
     * @return The resolved context.
     */
    fun getContext(context: Context? = null): Context {
        // With the default null, the choice of context is left entirely to ContextResolver.
        return ContextResolver.resolve(context)
    }

    /**
     * Suspends and fetches device info.
     *
     * @return [DeviceInfo] containing device-specific metadata.
     */
    suspend fun fetchDeviceInfo(): DeviceInfo {
        // The service is looked up through the provider on every call; this helper holds no
        // reference to it.
        return DeviceInfoServiceProvider.getDeviceInfoService().fetchDeviceInfo()
    }

    /**
     * Extension function for [HttpRequestBuilder] to configure timeout in milliseconds.
     *
     * @param timeoutMs Timeout duration in milliseconds
     */
    fun HttpRequestBuilder.configureTimeout(timeoutMs: Long) {
        // This is a member extension, so callers need CommonAdapterHelper in scope, for example
        // inside with(CommonAdapterHelper), to call it on a request builder.
        HttpRequestTimeouts.setRequestTimeout(this, timeoutMs)
    }

    /**
     * Suspends and fetches the ad renderer.
     *
     * @return [AdRenderer]
     */
    suspend fun fetchAdRenderer(context: Context = getContext()): AdRenderer? {
        // The default argument is evaluated on every call that omits context, so each such call
        // resolves the context again from a null base.
        return AdRendererProvider.getInstance(context).getAdRenderer()
    }

    /**
     * Retrieves the HTTP client from [HttpClientProvider].
     *
     * @return [HttpClient] instance
     */
    fun getHttpClient(): HttpClient {
        return HttpClientProvider.getHttpClient()
    }

    /**
     * Extension function on [ypdlh_2] to set mediation metadata.
     *
     * @param adapterSdkVersion SDK version used by the adapter
     * @param adapter Adapter name
     * @param mediationInfo Mediation SDK info object
     */
    fun ypdlh_2.setMediationInfo(
        adapterSdkVersion: String?,
        adapter: String?,
        mediationInfo: MediationInfo?,
    ) {
        // This is also a member extension: the receiver is passed as the first argument, and
        // callers need CommonAdapterHelper in scope to use it.
        com.moloco.sdk.internal.MediationInfoHelper.setMediationInfo(
            this,
            adapterSdkVersion,
            adapter,
            mediationInfo,
        )
    }

    /**
     * Retrieves the SdkDevKit.
     *
     * @return [SdkDevKit] interface
     */
    fun getSdkDevKit(): SdkDevKit {
        return SdkDevKitProvider.getSdkDevKit()
    }

    /**
     * Returns the config of [adUnitId] from the SDK init response, or null if there is no init response.
     */
    @JvmStatic
    fun findMediationConfig(adUnitId: String): AdUnitConfig? {
        // The lookup happens at call time, so calling this before the init manager has a response
        // yields null, even for a valid adUnitId.
        return SdkComponent.getDependencies().getInitManager().getInitResponse()?.let {
            AdUnitConfigs.find(it, adUnitId)
        }
    }
}
