/*
 * The Application (manifest android:name). Its onCreate fills the context holders, installs the
 * crash handler and starts the start-up framework with the app's items (InitItemRegisterImpl
 * through SdkManager); the static API gives the app, its type and channel, the debug log and the
 * interstitial switch.
 */
package com.common.common;

import android.app.Application;
import android.os.Process;

import config.AppConfig;
import device.DeviceInfo;

import app.manager.SdkManager;
import app.util3.ActivityStateHelper;
import app.util3.AppLaunchTracker;
import app.util3.Logger2;

import com.common.tasks.InitItemRegisterImpl;

public class UserApp extends Application {
    private static final String TAG = "COM-UserApp";
    private static UserApp app;
    private static volatile boolean allowShowInter = true;

    public static UserApp curApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLaunchTracker.recordLaunchStart();
        app = this;
        DeviceInfo.getInstance().setAppContext(this);
        AppConfig.init(this);
        CrashHandler.getInstance().init(this);
        LogD(TAG, "onCreate type=" + getAppType().name + ", channel=" + getAppChannel());
        ActivityStateHelper.getInstance(this);
        SdkManager.getInstance().init(new InitItemRegisterImpl());
    }

    public String getAppChannel() {
        return AppConfig.getChannel();
    }

    /** Ends the app's process once the game screen is gone. */
    public void doAppExit() {
        LogD(TAG, "doAppExit");
        Process.killProcess(Process.myPid());
    }

    public static AppType getAppType() {
        return AppConfig.getAppType();
    }

    /** False while the app itself sends the user away, so no interstitial shows on return. */
    public static boolean isAllowShowInter() {
        return allowShowInter;
    }

    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    public static void LogD(String msg) {
        Logger2.d(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        Logger2.d(tag, msg);
    }
}
