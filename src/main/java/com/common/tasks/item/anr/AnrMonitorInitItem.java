/*
 * Startup item that always installs the QueuedWork finisher hook first, then decides from the
 * "enableAnrMonitor" switch whether to start main-thread stall monitoring. Outside APP mode the
 * device must also be high-memory. When monitoring is enabled, an ANRWatchDog is started after
 * "anrMonitorDelaySec" seconds, and its callback leads to doReleaseANRIntercept. That method drops
 * the event outside APP mode when the device is offline, the app is in the background, a crash has
 * already happened or the game activity is not in front. Otherwise it tracks an app_exception
 * event with memory and game details, flushes statistics, and posts a game-manager restart to the
 * main handler.
 */
package com.common.tasks.item.anr;

import network.NetworkManager;

import app.init.InitItem;

import app.util3.ActivityStateHelper;
import app.util3.EventTracker;
import app.util3.Logger2;
import app.util3.MainThreadHolder;
import app.util3.MemoryUtils;

import com.common.common.AppType;
import com.common.common.UserApp;
import com.common.common.utils.DevicesUtils;
import com.common.newstatistic.StatisticConfigHolder;
import com.github.anrwatchdog.ANRWatchDog;

import statistics.ReportUtils;
import statistics.VideoNameSource;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import work.TaskExecutor;

import config.AppConfig;
import com.common.common.LocalConfig;

/**
 * @Description: 开启ANR监控
 */
public class AnrMonitorInitItem extends InitItem {

    private final static String TAG = "Launch-AnrMonitorTask";

    /* 默认 ANR 主线程卡顿监控的时间间隔，单位 ms */
    private static final int ANR_MONITOR_PRECISION = 1000;

    /* 默认 ANR 主线程卡顿时间，单位 ms */
    private static final int ANR_MONITOR_THRESHOLD = 4000;

    /* ANR EVENT LABEL */
    private static final int ANR_MONITOR_ANR_TYPE = 7;

    private static final String APP_EXCEPTION_EVENT = "app_exception";
    private static final String APP_EXCEPTION_EVENT_TYPE = "exception_type";
    private static final String DEVICE_LOW_MEMORY = "device_low_memory";
    private static final String DEVICE_MEMORY_SIZE = "device_memory_size";
    private static final String DEVICE_AVAIL_MEMORY_SIZE = "device_avail_memory_size";

    @Override
    public void run() {
        AnrHelper.tryHookQueuedWorkFinishers();

        // Defaults to false, so monitoring stays off when the key is absent.
        boolean enableAnrMonitor = LocalConfig.getBoolean("enableAnrMonitor", false);
        Logger2.info(TAG, "Current fetched Anr monitor switcher local "
                + enableAnrMonitor);
        // 高内存机型放开Anr监控
        if (enableAnrMonitor && !AppType.APP.name.equals(AppConfig.getCurrentMode())){
            // Runs only outside APP mode, where a device that is not high-memory turns monitoring
            // off; in APP mode the switch alone decides.
            if (!DevicesUtils.isHighMemoryDevice(AppConfig.getContext())){
                enableAnrMonitor = false;
                Logger2.info(TAG,"Anr monitor switcher local close for high memory device");
            }
        }

        if (enableAnrMonitor) {
            // In seconds, default 0. For example, 30 starts the monitor 30 s after this item runs.
            int delayTime = LocalConfig.getInt("anrMonitorDelaySec", 0);
            Logger2.info(TAG, "Current fetched local delay time " + delayTime
                    + "(s)");
            ScheduledExecutorService executorService = TaskExecutor.getScheduler("");
            executorService.schedule(() -> {
                initAnrMonitor();
            }, delayTime, TimeUnit.SECONDS);
            executorService.shutdown();
        } else {
            Logger2.info(TAG, "Current fetched Anr monitor switcher close,quit anr monitor");
        }
    }

    private void initAnrMonitor() {
        Logger2.info(TAG, "开启ANR监控，监控数据配置参数分别为：precision:"
                + ANR_MONITOR_PRECISION + "(ms)"
                + " threshold:" + ANR_MONITOR_THRESHOLD + "（ms）");
        // The constants go to the ANRWatchDog constructor in the order precision (1000 ms), then threshold
        // (4000 ms). The lambda given to setANRListener is the only path into doReleaseANRIntercept.
        new ANRWatchDog(ANR_MONITOR_PRECISION, ANR_MONITOR_THRESHOLD).setANRListener(() -> {
            Logger2.info(TAG, "监控到了主线程ANR卡顿");
            doReleaseANRIntercept();
        }).setIgnoreDebugger(true).start();
    }


    /**
     * 上报游戏ANR事件
     */
    private void reportNewEventCrash(int type) {
        HashMap<String, Object> eventDoc = new HashMap<>();
        eventDoc.put(APP_EXCEPTION_EVENT_TYPE, type);
        eventDoc.put(DEVICE_LOW_MEMORY, MemoryUtils.checkLowMemory(AppConfig.getContext()));
        // Integer division, then truncation to int: a value of 4,294,967,296 becomes 4096.
        // Available memory on the next line is scaled the same way.
        eventDoc.put(DEVICE_MEMORY_SIZE, (int)(DevicesUtils.getTotalMemory(AppConfig.getContext()) / (1024 * 1024)));
        eventDoc.put(DEVICE_AVAIL_MEMORY_SIZE, (int)(DevicesUtils.getAvailMemory(AppConfig.getContext()) / (1024 * 1024)));
        eventDoc.put("game_name", VideoNameSource.getInstance().getGameName());
        eventDoc.put("mode_name", VideoNameSource.getInstance().getModeName());
        eventDoc.put("mode_level", VideoNameSource.getInstance().getModeLevel());
        EventTracker.trackEvent(APP_EXCEPTION_EVENT,eventDoc);
        // Flushed straight after tracking, ahead of the restart that the caller schedules.
        StatisticConfigHolder.getInstance().flush();
    }


    private void doReleaseANRIntercept() {
        // In APP mode none of the checks below apply, and every detection is reported and followed
        // by a restart.
        if (!AppType.APP.name.equals(AppConfig.getCurrentMode())) {
            //若当前断网
            if (!NetworkManager.getInstance().isConnected(AppConfig.getContext())) {
                Logger2.info(TAG, "当前处于断网状态，不进行ANR异常捕获");
                return;
            }

            // 若当前不是前台状态
            if (ActivityStateHelper.getInstance(UserApp.curApp()).isBackground()) {
                Logger2.info(TAG, "当前进程处于后台，不进行ANR异常捕获");
                return;
            }

            // 若当前已崩溃退出
            if (ReportUtils.hasCrashed()) {
                Logger2.info(TAG, "已发生异常，不进行ANR异常捕获");
                return;
            }

            // gm为空或进程在前台，继续处理
            if (AppConfig.getGameManager().getCurrentAct() == null
                    || AppConfig.getGameManager().isForeground()) {
            } else {
                Logger2.info(TAG,"GameAct不再前台，不进行ANR异常捕获");
                return;
            }
        }
        // Runs on the thread that invokes the ANRWatchDog callback, so the report is made there; only the
        // restart is handed to the main-thread handler.
        reportNewEventCrash(ANR_MONITOR_ANR_TYPE);
        MainThreadHolder.handler.postDelayed(() -> {AppConfig.getGameManager().restart();}, 200);
    }
}
