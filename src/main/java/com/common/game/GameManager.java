/*
 * The game screen as the rest of the app sees it: the current game activity, whether it is in the
 * foreground, and a restart of the game in a fresh task.
 */
package com.common.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import config.AppConfig;
import device.DeviceInfo;
import welcome.WelcomeView;

public class GameManager {
    private static final GameManager instance = new GameManager();

    public static GameManager getInstance() {
        return instance;
    }

    public Activity getCurrentAct() {
        WelcomeView view = DeviceInfo.getInstance().getCurrentView();
        return view == null ? null : view.getAct();
    }

    public boolean isForeground() {
        return AppConfig.getInstance().isForeground();
    }

    public void restart() {
        Context context = AppConfig.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
