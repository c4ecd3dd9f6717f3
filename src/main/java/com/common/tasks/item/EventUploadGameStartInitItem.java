/*
 * At game start, reports launch events: the shared app_open report, two EventUploader marks, an
 * app_home event whose name encodes first-launch state, and an app_home event with parameters.
 */
package com.common.tasks.item;

import app.init.InitItem;

import events.EventUploader;

import com.common.common.LauncherStats;

import java.util.HashMap;

import app.util3.PerformanceTimer;
import app.util3.AppLaunchTracker;

public class EventUploadGameStartInitItem extends InitItem {

    @Override
    public void run() {
        onEventHomeApp();
    }

    private void onEventHomeApp(){
        //appopen 事件上报
        StatisticInitItem.reportAppOpenEvent();
        EventUploader.markEvent(EventUploader.APP_LAUNCH_MARK);
        EventUploader.markEvent(EventUploader.GAME_START_MARK);

        //统计用户打开App
        boolean isFirstInLife = LauncherStats.isFirstLauncherInLife();   //是否是第一次启动
        boolean isFirstToday = LauncherStats.isFirstLauncherEveryDay();  //今天是否第一次启动

        // Suffixes stack in a fixed order. A first-ever launch that is also today's first gives
        // app_home_life_first_day_first. A later launch that is the day's first gives
        // app_home_day_first, and any other launch gives plain app_home.
        String event = "app_home";
        if (isFirstInLife) {
            event = event + "_life_first";
        }
        if (isFirstToday) {
            event = event + "_day_first";
        }
        LauncherStats.onEvent("app", event);

        HashMap<String, Object> params = new HashMap<>();
        params.put("count", LauncherStats.getUserLauncherCount());
        params.put("life_first", LauncherStats.isFirstLauncherInLife());
        params.put("day_first", LauncherStats.isFirstLauncherEveryDay());
        // 追加 game_act 耗时
        Long firstSceneDuration = PerformanceTimer.getInstance().getElapsed("game_act");
        if (firstSceneDuration != null) params.put("_duration_ms", firstSceneDuration);
        LauncherStats.onNewEvent("app_home", params);

        AppLaunchTracker.reportFirstScene();
    }
}
