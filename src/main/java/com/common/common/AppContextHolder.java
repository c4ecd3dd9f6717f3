/*
 * Gives the application context to code outside the start-up path.
 */
package com.common.common;

import android.content.Context;

import config.AppConfig;

public class AppContextHolder {

    public static Context getContext() {
        return AppConfig.getContext();
    }
}
