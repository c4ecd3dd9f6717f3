/*
 * The game screen's link to the game engine and its version records: it starts the engine, sends
 * it the keyboard height, reads the version of the previous run, keeps the first installed
 * version, asks the store for an in-app review, and tells whether interstitials may play over the
 * welcome overlay (local switch "delayPlayInterstital").
 */
package com.common.game;

import android.app.Activity;
import android.text.TextUtils;

import com.common.common.LocalConfig;

import app.util3.Logger2;
import config.AppConfig;
import engine.GameEngine;
import review.InAppReview;

public class GameActHelper {
    private static String previousVersion;

    public static void initGame(Activity activity) {
        GameEngine.init(activity);
    }

    /** The version of the previous run ("" on the first run); this run's version is kept for the next. */
    public static String getPreviousVersion() {
        if (previousVersion == null) {
            previousVersion = AppConfig.getPrefString("user_lastVersion", "");
            AppConfig.setPrefString("user_lastVersion", AppConfig.getAppVersion(AppConfig.getContext()));
            Logger2.d("COM-GameActHelper", "previous version: " + previousVersion);
        }
        return previousVersion;
    }

    public static void checkAndSaveFirstInstallVersion(Activity activity) {
        if (TextUtils.isEmpty(AppConfig.getPrefString("user_installVersion", ""))) {
            AppConfig.setPrefString("user_installVersion", AppConfig.getAppVersion(activity));
        }
    }

    public static void setKeyBoardHeight(int height) {
        GameEngine.sendMessage("setKeyBoardHeight", String.valueOf(height));
    }

    public static boolean delayPlayInterstital() {
        return LocalConfig.getBoolean("delayPlayInterstital", false);
    }

    public static void inAppReviewStatic() {
        InAppReview.launch(AppConfig.getCurrentActivity());
    }
}
