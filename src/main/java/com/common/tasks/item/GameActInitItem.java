/*
 * Waits for an activity from ActivityTracker, then splits the work. On the main thread it shows
 * the splash and the GDPR prompt. Once GDPR calls back, it prepares game start, starts the game
 * tracker and runs age verification. On a worker task it initialises the pay manager and passes
 * the launch intent extras to SdkInitializer. The worker task is submitted straight away and does
 * not wait for the GDPR callback.
 */
package com.common.tasks.item;

import app.init.InitItem;
import app.init.ActivityTracker;

import android.app.Activity;

import app.privacy.GdprHelper;

import com.common.ad.PayManagerTemplate;

import statistics.SdkInitializer;
import statistics.GameStartPreparer;

import app.util3.MainThreadHolder;
import app.util3.Logger2;

import work.NamedTask;
import work.TaskExecutor;

import modules.SplashHelper;
import tracking.AgeVerifier;

public class GameActInitItem extends InitItem {

    @Override
    public void run() {
        ActivityTracker.whenActivityReady(activity -> {
            MainThreadHolder.mainHandler.post(() -> {
                SplashHelper.showIfNeeded(activity);
                // The steps in this lambda run only when GdprHelper invokes the callback.
                GdprHelper.showGdprIfNeeded(activity, () -> {
                    GameStartPreparer.prepare();
                    SdkInitializer.startGameTracker();
                    AgeVerifier.show(activity, "2", (age, ageShown) -> Logger2.info("GDPR后显示弹窗，关闭回调"));
                });
            });

            TaskExecutor.submit(new NamedTask("com-GameActInitItem") {
                @Override
                public void execute() {

                    PayManagerTemplate.getInstance().init(activity);
                    // getExtras() returns null when the intent carries no extras, and that null is
                    // passed on unchanged.
                    SdkInitializer.handleIntentExtras(activity.getIntent().getExtras());
                }
            });
        });
    }
}
