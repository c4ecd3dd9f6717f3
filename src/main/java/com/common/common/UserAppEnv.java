/*
 * The app's environment: its main context and the native library (NativeAppEnv), which
 * initStaticLibrary loads and getAppEnv() hands out for jniCall.
 */
package com.common.common;

import android.content.Context;

import config.AppConfig;

public class UserAppEnv {

    public static NativeAppEnv getAppEnv() {
        return NativeAppEnv.getInstance();
    }

    public static void initStaticLibrary(Context context) {
        NativeAppEnv.getInstance().load(context);
    }

    public static Context getApplicationContext() {
        return AppConfig.getContext();
    }

    public static Context getAppMain() {
        return AppConfig.getContext();
    }
}
