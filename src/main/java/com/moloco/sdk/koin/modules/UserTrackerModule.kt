/*
 * Wires the user tracker classes into Koin. Koin fills each constructor's parameters from other
 * definitions in the same container. Each class is also served under an interface, so requesting
 * either type gives the same definition.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.usertracker.TrackerEventSink
import com.moloco.sdk.internal.services.usertracker.TrackerPreferences
import com.moloco.sdk.internal.services.usertracker.UserTrackerManager
import com.moloco.sdk.internal.services.usertracker.UserTrackerRepository
import com.moloco.sdk.internal.services.usertracker.UserTrackerStorage
import com.moloco.sdk.internal.services.usertracker.UserTrackerWrapper
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

internal val userTrackerModule: Module =
    module {

        // One wrapper instance is shared, whether it is requested as UserTrackerWrapper or as
        // UserTrackerStorage.
        singleOf(::UserTrackerWrapper) {
            bind<UserTrackerStorage>()
        }

        // This is a factory, so each lookup of UserTrackerManager or TrackerPreferences creates a
        // new manager that is never shared.
        factoryOf(::UserTrackerManager) {
            bind<TrackerPreferences>()
        }

        // There is one repository object, so code holding the TrackerEventSink and code holding
        // the repository use the same instance.
        singleOf(::UserTrackerRepository) {
            bind<TrackerEventSink>()
        }
    }
