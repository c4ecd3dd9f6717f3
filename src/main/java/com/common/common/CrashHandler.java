/*
 * Process-wide uncaught-exception handler that sorts failures into cases. SocketExceptions, and
 * timeouts on the finalizer watchdog thread, are only reported and the process keeps running.
 * Other throwables show an error toast, with an extra memory event for OutOfMemoryError, and then
 * go to the handler installed before this one or, when there was none, are reported, saved and
 * ended by killing the process. init must run first, since it stores the context used for toasts
 * and tips and installs this object as the default handler.
 */
package com.common.common;

import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.statistic.StatisticReporter;
import com.common.common.utils.AppLogger;
import com.common.common.utils.DevicesUtils;

import app.util3.EventTracker;
import app.util3.MemoryUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Lazily created singleton; getInstance makes it on the first call.
     */
    private static CrashHandler instance;

    // 这些线程超时异常只上报，不终止进程
    private String finalizerDaemonName = "FinalizerWatchdogDaemon";
    private String timeoutMessage = "timed out";

    public static CrashHandler getInstance() {
        if (instance == null)
            instance = new CrashHandler();
        return instance;
    }

    /**
     * 出现异常的时候提示用户
     */
    private void showErrorToast(final Throwable ex) {
        if (ex == null) {
            return;
        }
        // The message is read here so the new thread captures only a string.
        final String message = ex.getLocalizedMessage();
        new Thread("ShowErrorHintThread") {
            @Override
            public void run() {
                // A Toast needs a Looper on the calling thread, so this worker prepares one;
                // Looper.loop blocks, keeping the thread alive while the toast shows.
                Looper.prepare();
                AppLogger.log("COM-AppExceptionHandler", "程序出现异常：" + message);
                AppInfo.showToast(context, AppInfo.getAppContext().getString(R.string.exception_exist));
                Looper.loop();
            }
        }.start();
    }

    /**
     * Sends an app_exception event with type 8 and memory sizes; bytes are divided by 1024 * 1024,
     * so 4294967296 bytes of total memory is reported as 4096.
     */
    private void reportOutOfMemory() {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("exception_type", 8);
        eventParams.put("device_low_memory", MemoryUtils.checkLowMemory(AppInfo.getAppContext()));
        //单位是B需要转换成M
        eventParams.put("device_memory_size", (int) (DevicesUtils.getTotalMemory(AppInfo.getAppContext()) / (1024 * 1024)));
        //单位是B需要转换成M
        eventParams.put("device_avail_memory_size", (int) (DevicesUtils.getAvailMemory(AppInfo.getAppContext()) / (1024 * 1024)));
        EventTracker.onEvent("app_exception", eventParams);
        // Short pause after the event before handleException goes on to the toast and shutdown
        // path.
        SystemClock.sleep(100);
    }

    public void handleException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os);
        ex.printStackTrace(ps);
        // Stack text is kept for saveCrashInfo, which runs only when no previous handler exists.
        String stacks = new String(os.toByteArray());
        if (ex instanceof SocketException) {
            AppLogger.log("COM-AppExceptionHandler", "网络连接出错");
            StatisticReporter.reportException(ex);
            String tip = AppInfo.getAppContext().getString(R.string.net_error);
            AppInfo.showTip(context, tip, false);
            return;
        }
        // Matches only on the finalizer watchdog thread, and then for a TimeoutException, any
        // Error, or a message containing "timed out"; an OutOfMemoryError there returns early and
        // skips the memory report below.
        if (TextUtils.equals(finalizerDaemonName, thread.getName())
                && ((ex instanceof TimeoutException) || (ex instanceof Error)
                || (!TextUtils.isEmpty(ex.getMessage()) && ex.getMessage().contains(timeoutMessage)))) {
            Log.e("COM-AppExceptionHandler", "finalizer recovery timeout, ex.class: " + ex.getClass().getName());
            StatisticReporter.reportException(ex);
            return;
        }
        // This branch does not return: after the event, the OutOfMemoryError still goes through
        // the toast and the handler chain.
        if (ex instanceof OutOfMemoryError) {
            Log.e("COM-AppExceptionHandler", "happen OutOfMemoryError : " + ex.getClass().getName());
            reportOutOfMemory();
        }
        showErrorToast(ex);
        // When a previous default handler was saved, it receives the throwable; this handler then
        // neither reports nor kills the process itself.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            StatisticReporter.reportException(ex);
            AppInfo.saveCrashInfo(stacks);
            try {
                // The three-second wait gives the toast thread time to show before the process is
                // killed.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, since the exception cannot be rethrown here.
                Thread.currentThread().interrupt();
            }
            LauncherStats.onKillProcess(AppInfo.getAppContext());
            AppInfo.log("killing self 1");
            Process.killProcess(Process.myPid());
            AppInfo.log("killing self 2");
            System.exit(0);
            AppInfo.log("killing self 3");
        }
    }

    public void init(Context context) {
        this.context = context;
        // The check keeps a repeat call from replacing a captured previous handler with this
        // object; the context is still updated on every call.
        if (null == defaultHandler) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // Any throwable from the handling itself is printed and swallowed so it does not
            // escape the handler.
            handleException(thread, ex);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
