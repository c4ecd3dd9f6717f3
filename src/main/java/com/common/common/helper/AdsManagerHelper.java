/*
 * The app's entry to the ad framework (AdsManager): the start-up items initialise it, the game
 * screen starts the requests and forwards its lifecycle, and asks for interstitials.
 */
package com.common.common.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.adv.core.AdsManager;
import com.common.common.UserApp;

import ads.limit.AdLimitConfig;
import app.ads.AdLog;

public class AdsManagerHelper {
    private static final AdsManagerHelper instance = new AdsManagerHelper();

    public static AdsManagerHelper getInstance() {
        return instance;
    }

    public void initAdsInAllProcess(Application app) {
        AdLimitConfig.init(app);
    }

    public void initAds(Application app) {
        AdsManager.getInstance().initSdks(false);
    }

    public void initAdsAfterColdLaunch(Application app) {
        AdsManager.getInstance().onColdLaunchDone();
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        AdLog.LogDByAdsDebug("game first scene loaded");
    }

    public void startRequestAds(Activity act) {
        AdsManager.getInstance().startRequestAds(act);
    }

    public void onResume() {
        AdsManager.getInstance().onResume();
    }

    public void onPause() {
        AdsManager.getInstance().onPause();
    }

    public void onDestroy() {
        AdsManager.getInstance().destroy();
    }

    public void onGameActDestroy() {
        AdsManager.getInstance().destroy();
    }

    public void exitInterstitial() {
        AdsManager.getInstance().exitInterstitial();
    }

    public void onConfigurationChanged(Activity act, Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onTrimMemory(int level) {
    }

    /** No interstitial now: the app sent itself to the background, or a full-screen ad is up. */
    public boolean isNoPlayInterstitial() {
        return !UserApp.isAllowShowInter() || AdsManager.getInstance().isFullScreenShowing();
    }

    public void willShowInterstitial() {
        AdsManager.getInstance().showInterstitial();
    }

    /** Shows a rewarded video if one is loaded; videoFlag is the game's tag of it. */
    public boolean showVideo(int videoFlag) {
        return AdsManager.getInstance().showVideo(videoFlag);
    }
}
