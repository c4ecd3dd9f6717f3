/*
 * Declares the Koin modules that tell the dependency container how to build the SDK's info
 * services and its preferences storage. Callers request an interface type and receive the
 * implementation registered for it. Services are rebuilt on every request, while the preferences
 * store is built once and then shared. An Android context must be registered with Koin before the
 * store is first requested.
 */
package com.moloco.sdk.koin.modules

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.moloco.sdk.internal.services.BaseInfoService
import com.moloco.sdk.internal.services.BaseInfoServiceImpl
import com.moloco.sdk.internal.services.ContextInfoService
import com.moloco.sdk.internal.services.ContextInfoServiceImpl
import com.moloco.sdk.internal.services.DataStorePreferencesStore
import com.moloco.sdk.internal.services.DerivedInfoService
import com.moloco.sdk.internal.services.DerivedInfoServiceImpl
import com.moloco.sdk.internal.services.LocalInfoService
import com.moloco.sdk.internal.services.LocalInfoServiceImpl
import com.moloco.sdk.internal.services.PreferencesStore
import com.moloco.sdk.internal.services.ResourceInfoService
import com.moloco.sdk.internal.services.ResourceInfoServiceImpl
import com.moloco.sdk.internal.services.SettingsInfoService
import com.moloco.sdk.internal.services.SettingsInfoServiceImpl
import com.moloco.sdk.internal.services.SystemInfoService
import com.moloco.sdk.internal.services.SystemInfoServiceImpl
import com.moloco.sdk.internal.services.proto.LoginController
import com.moloco.sdk.internal.services.proto.LoginControllerApi
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/** The services module for the Moloco SDK; each implementation is bound to its service interface. */
val servicesModule = module {
    // factoryOf builds a new instance on each lookup and fills its constructor parameters by
    // resolving their types from the container, so every parameter type must itself be registered
    // in a loaded module.
    factoryOf(::ContextInfoServiceImpl) { bind<ContextInfoService>() }
    factoryOf(::DerivedInfoServiceImpl) { bind<DerivedInfoService>() }
    factoryOf(::BaseInfoServiceImpl) { bind<BaseInfoService>() }
    factoryOf(::SystemInfoServiceImpl) { bind<SystemInfoService>() }
    factoryOf(::LocalInfoServiceImpl) { bind<LocalInfoService>() }
    factoryOf(::LoginController) { bind<LoginControllerApi>() }
    factoryOf(::ResourceInfoServiceImpl) { bind<ResourceInfoService>() }
    factoryOf(::SettingsInfoServiceImpl) { bind<SettingsInfoService>() }
}

/** The storage module for the Moloco SDK. */
val storageModule = module {
    // This is a single because DataStore allows only one active instance per file in a process,
    // and a second instance on the same file throws when it is used. Koin builds it on first
    // request.
    single<PreferencesStore> {
        // Create the PreferenceDataStore instance
        val preferencesDataStore = PreferenceDataStoreFactory.create(
            produceFile = {
                // Specify the file to store the preference data
                androidContext().preferencesDataStoreFile("moloco_sdk_preferences")
            }
        )

        DataStorePreferencesStore(preferencesDataStore)
    }
}
