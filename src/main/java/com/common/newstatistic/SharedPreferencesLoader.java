/*
 * Returns a Future for a preferences file opened on one shared background thread, so callers can
 * start the disk load early and block on get() only when needed.
 */
package com.common.newstatistic;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.common.utils.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Opens the SDK's preferences files off the caller's thread. */
public class SharedPreferencesLoader {
    private static final ExecutorService loader = Executors.newSingleThreadExecutor(new NamedThreadFactory("NData.sdk.prefsLoader"));

    public Future<SharedPreferences> getPrefs(final Context context, final String name) {
        return loader.submit(() -> context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }
}
