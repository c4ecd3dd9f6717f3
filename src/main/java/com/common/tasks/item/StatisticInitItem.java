/*
 * Starts the statistics SDKs and reports launch events, chiefly the app_open event, which is
 * reported once per process. run() initialises the SDKs in a fixed order and then calls
 * reportAppOpenEvent. EventUploadGameStartInitItem calls the same method at game start, and the
 * static flag lets only the first caller through. reportNewAppOpenEvent builds the event
 * parameters from LaunchCounter, an online switch and the launch intent of the activity on screen.
 */
package com.common.tasks.item;

import app.init.InitItem;

import device.DeviceInfo;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.common.common.LauncherStats;
import com.common.common.utils.CommonUtils;
import com.common.newstatistic.StatisticConfigHolder;

import statistics.ReportUtils;
import statistics.Analytics;
import statistics.SdkInitializer;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.util3.AppLaunchTracker;
import app.util3.AppStartupHelper;
import app.util3.Encoder;
import app.util3.LaunchCounter;
import app.util3.LaunchParamParser;

import session.SessionTracker;

import onlinetime.OnlineTimer;

import config.AppConfig;

public class StatisticInitItem extends InitItem {

    /**
     * Set by the first call to reportAppOpenEvent and never reset here. It is volatile, so a value
     * written on one thread is seen by others.
     */
    private static volatile boolean sUploadAppOpen = false;

    /**
     * 事件上报
     */
    public static void reportAppOpenEvent() {
        if (sUploadAppOpen) {
            return;
        }

        // Set before the report work starts, so any call that reads the flag after this point
        // returns early.
        sUploadAppOpen = true;

        // LaunchCounter is initialised here before isFirstInLife, isFirstToday and getLaunchCount
        // are read for the parameters.
        LaunchCounter.getInstance().init(AppConfig.getApplication());
        reportNewAppOpenEvent(LaunchCounter.getInstance().isFirstInLife(), LaunchCounter.getInstance().isFirstToday());

        ReportUtils.report("app_open_apm", null);
        StatisticConfigHolder.getInstance().markAppOpenReported();
    }

    private static void reportNewAppOpenEvent(boolean isFirstInLife, boolean isFirstToday) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("count", LaunchCounter.getInstance().getLaunchCount());
        params.put("life_first", isFirstInLife);
        params.put("day_first", isFirstToday);

        // Any nonzero result for report_appopen_to_af, for example "1", adds att=true. With the
        // default of 0 nothing is added.
        String onlineValue = LauncherStats.getOnlineConfigParams("report_appopen_to_af");
        if (Encoder.parseIntOrDefault(onlineValue, 0) != 0) {
            params.put("att", true);
        }

        // The activity comes from the welcome view while the welcome screen shows, and from the
        // current view otherwise. If that view is null, no launch parameters are added.
        Activity act = null;
        if (DeviceInfo.getInstance().isWelcomeShowing()) {
            if (DeviceInfo.getInstance().getWelcomeView() != null) {
                act = DeviceInfo.getInstance().getWelcomeView().getAct();
            }
        } else {
            if (DeviceInfo.getInstance().getCurrentView() != null) {
                act = DeviceInfo.getInstance().getCurrentView().getAct();
            }
        }

        if (act != null) {
            Map<String, String> launchParams = LaunchParamParser.parse(act.getIntent());
            if (launchParams != null) {
                String openSource = launchParams.get("open_source");
                String openUri = launchParams.get("open_uri");
                // Null or empty values are skipped, so open_source and open_uri appear only when
                // they have content.
                if (!TextUtils.isEmpty(openSource)) {
                    params.put("open_source", openSource);
                }
                if (!TextUtils.isEmpty(openUri)) {
                    params.put("open_uri", openUri);
                }
            }
        }

        Analytics.recordEvent("app_open", params, new Date(), 0);
    }

    @Override
    public void run() {
        Application app = AppConfig.getApplication();
        // init comes before start, and initSecondary runs only when
        // CommonUtils.isSecondaryStatisticsEnabled() is true.
        SdkInitializer.init(app);
        SdkInitializer.start();
        if (CommonUtils.isSecondaryStatisticsEnabled()) {
            SdkInitializer.initSecondary(app);
        }

        AppStartupHelper.init(app);

        // The online timer is flushed and Analytics is initialised before the cold-launch and
        // app_open reports that follow.
        OnlineTimer.getInstance().flush();
        Analytics.init();

        AppLaunchTracker.reportColdLaunch();

        // When this call comes first it sets the flag, so the later call from
        // EventUploadGameStartInitItem returns early. GameActInitItem is registered to depend on
        // this item.
        reportAppOpenEvent();

        SessionTracker.getInstance().start();

        AppStartupHelper.initLate(app);
    }
}
