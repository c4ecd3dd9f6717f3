/*
 * Initialises CMStore with a callback that supplies the Application context and the debug flag.
 * The callback forwards store log lines to Logger2 only while debugging is on.
 */
package com.common.tasks.item;

import app.util.DebugConfig;

import app.init.InitItem;

import android.content.Context;

import com.common.common.store.CMStore;

import storage.StoreCallback;

import app.util3.Logger2;

import config.AppConfig;

public class CMStoreInitItem extends InitItem {

    private void initStore(Context ctx) {
        // The callback keeps ctx. DebugConfig.debugEnabled is read again on every isDebug or log
        // call, so a later change to it takes effect without re-initialising.
        CMStore.init(ctx, new StoreCallback() {
            @Override
            public Context getAppContext() {
                return ctx;
            }

            @Override
            public boolean isDebug() {
                return DebugConfig.debugEnabled;
            }

            @Override
            public void log(String tag, String msg) {
                // Outside debug mode, store log lines are dropped.
                if(DebugConfig.debugEnabled){
                    Logger2.log(tag, msg);
                }
            }
        });
    }

    @Override
    public void run() {
        initStore(AppConfig.getApplication());
    }

}
