/*
 * Waits for two independent signals, core init done and window focus finished, and once both have
 * arrived pushes device data through DeviceInfo. Each signal method is synchronized, sets its own
 * flag and then checks both flags, so whichever signal arrives second triggers the push. The push
 * runs on the core thread when a handler for it is set, and otherwise on the main thread.
 */
package app.init;

import device.DeviceInfo;

import android.os.Handler;
import android.os.Looper;

import app.util3.MainThreadHolder;

/**
 * 核心初始化与窗口焦点都完成后执行推送
 */
public class InitCoordinator {
    private volatile boolean coreReady = false;
    private volatile boolean focusReady = false;
    private Handler coreHandler; // 核心线程 Handler

    private void tryPushToGameTemplate() {
        // Each signal re-checks both flags, so a signal repeated after both are set triggers
        // another push.
        if (coreReady && focusReady) {
            InitLog.logInfo("InitCoordinator", "Both tasks finished, executing pushToGameTemplate");
            // onCoreInitDone is called from the core thread, so when it is the second signal the
            // push runs inline.
            if (isOnCoreThread()) {
                pushToGameTemplate();
            } else if (coreHandler != null) {
                coreHandler.post(this::pushToGameTemplate);
            } else {
                InitLog.logWarning("InitCoordinator", "Core thread handler not set, falling back to main thread");
                MainThreadHolder.mainHandler.post(this::pushToGameTemplate);
            }
        } else {
            InitLog.logInfo("InitCoordinator", "Waiting for both tasks to complete. " + "AppInitCore: " + coreReady + ", " + "onWindowFocus: " + focusReady);
        }
    }

    private void pushToGameTemplate() {
        DeviceInfo.getInstance().pushData();
        InitLog.logInfo("InitCoordinator", "pushToGameTemplate executed successfully");
    }

    private boolean isOnCoreThread() {
        return coreHandler != null && Looper.myLooper() == coreHandler.getLooper();
    }

    public synchronized void onCoreInitDone() {
        coreReady = true;
        tryPushToGameTemplate();
    }

    public synchronized void onWindowFocusFinished() {
        InitLog.logInfo("InitCoordinator", "onWindowFocusChanged finished");
        focusReady = true;
        tryPushToGameTemplate();
    }

    public void setCoreHandler(Handler handler) {
        this.coreHandler = handler;
    }
}
