/*
 * The app's key-value store, one SharedPreferences file. init opens it with the context that the
 * callback supplies and reports through the callback's log, which the app gates on debugging.
 */
package com.common.common.store;

import android.content.Context;
import android.content.SharedPreferences;

import storage.StoreCallback;

public class CMStore {
    private static final String STORE_NAME = "cm_store";
    private static SharedPreferences prefs;

    public static void init(Context context, StoreCallback storeCallback) {
        Context appContext = storeCallback.getAppContext() != null ? storeCallback.getAppContext() : context;
        prefs = appContext.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        storeCallback.log("CMStore", "store " + STORE_NAME + " opened with " + prefs.getAll().size()
                + " keys, debug " + storeCallback.isDebug());
    }
}
