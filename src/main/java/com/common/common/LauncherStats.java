/*
 * Launch statistics and screen helpers. The first read in a process records the launch: the
 * launch count, the days with a launch and the time of the last launch are kept in preferences
 * ("LauncherStats"); a launch is the day's first when no launch happened earlier that day.
 */
package com.common.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.common.common.statistic.StatisticsAgent;
import com.common.activity.FeedbackActivity;
import com.common.common.utils.SharedPreferencesUtil;

import java.util.HashMap;

import ID.OnlineConfigManager;

import app.util.DateUtils;
import statistics.StatisticHelper;
import app.util3.AppInstallInfo;
import app.util3.MarketUtils;
import statistics.Analytics;
import app.adz.config.AdzConfigManager;
import config.AppConfig;

public class LauncherStats {
    private static final String PREFS = "LauncherStats";
    private static int launchCount;
    private static int launchDays;
    private static boolean firstToday;
    private static boolean recorded;
    private static volatile boolean appLoadingComplete;

    private static synchronized void recordLaunch() {
        if (recorded) {
            return;
        }
        recorded = true;
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        long now = System.currentTimeMillis();
        long last = prefs.getLongWithTag(PREFS, "last_launch", 0L);
        launchCount = (int) prefs.getLongWithTag(PREFS, "launch_count", 0L) + 1;
        launchDays = (int) prefs.getLongWithTag(PREFS, "launch_days", 0L);
        firstToday = last == 0L || DateUtils.daysBetween(last, now) > 0;
        if (firstToday) {
            launchDays++;
        }
        prefs.setLongWithTag(PREFS, "launch_count", launchCount);
        prefs.setLongWithTag(PREFS, "launch_days", launchDays);
        prefs.setLongWithTag(PREFS, "last_launch", now);
    }

    public static int getUserLauncherCount() {
        recordLaunch();
        return launchCount;
    }

    /** The app id of the ad config (AdzConfigManager). */
    public static String getAdzConfigAppId() {
        return AdzConfigManager.getAdzConfigAppId(AppConfig.getContext());
    }

    public static boolean isFirstLauncherInLife() {
        recordLaunch();
        return launchCount == 1;
    }

    public static boolean isFirstLauncherEveryDay() {
        recordLaunch();
        return firstToday;
    }

    public static int getLauncherDays(Context context) {
        recordLaunch();
        return launchDays;
    }

    public static String getInstallVersion(Context context) {
        return AppInstallInfo.getInstance().getInstallVersion(context);
    }

    /** The online-config value of a key ("" when the server gave none). */
    public static String getOnlineConfigParams(String key) {
        return OnlineConfigManager.getParam(key);
    }

    /** Counts an old-style event: an event id with a label. */
    public static void onEvent(String eventId, String label) {
        StatisticsAgent.countLabeledEvent(eventId, label);
    }

    public static void onNewEvent(String name, HashMap<String, Object> params) {
        Analytics.onEvent(name, params, Analytics.TO_STATISTICS);
    }

    /** Reports "app_next_day_start" at the first launch on the day after the install day. */
    public static void onEventNextDayStart(Context context) {
        if (isFirstLauncherEveryDay()
                && DateUtils.daysBetween(AppInstallInfo.getInstance().getFirstInstallTime(context), System.currentTimeMillis()) == 1) {
            Analytics.onEvent("app_next_day_start", null, Analytics.TO_STATISTICS);
        }
    }

    public static boolean isPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Lets the window use the display cutout area with the given layoutInDisplayCutoutMode. */
    public static void setDisplayCutoutMode(Activity activity, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = mode;
            activity.getWindow().setAttributes(params);
        }
    }

    /** Immersive full screen: navigation and status bars hidden until swiped in. */
    @SuppressWarnings("deprecation")
    public static void hideVirtualNavigation(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** True once the game's first scene has loaded. */
    public static boolean getAppLoadingComplete() {
        return appLoadingComplete;
    }

    public static void setAppLoadingComplete(boolean complete) {
        appLoadingComplete = complete;
    }

    /** Asks for a rating on the store page; true when the store opened. */
    public static boolean showComment(Activity activity) {
        return MarketUtils.gotoGooglePlay(activity);
    }

    /** Opens the feedback screen. */
    public static void showFeedback(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Before the process ends: what the statistics SDK still holds is sent. */
    public static void onKillProcess(Context context) {
        StatisticHelper.flushEventQueue();
        StatisticHelper.flushAdsQueue();
    }
}
