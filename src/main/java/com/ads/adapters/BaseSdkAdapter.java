/*
 * An entry of the framework's SDK table: it names the platform ids whose network SDK it starts,
 * and starts it with the Application and that platform's ids when the ad config lists one of them.
 */
package com.ads.adapters;

import android.app.Application;

import com.adv.core.AdsManager;
import com.common.common.LauncherStats;

public abstract class BaseSdkAdapter {
    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application app, String adIdVals);

    public void updatePrivacyStates() {
    }

    public boolean isFastApp() {
        return false;
    }

    /** The online param key set to "1" moves this SDK's start from the first ad init to after the cold launch. */
    public boolean specialDelayInit(String key) {
        return !AdsManager.getInstance().isColdLaunchDone() && "1".equals(LauncherStats.getOnlineConfigParams(key));
    }
}
