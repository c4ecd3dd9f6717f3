/*
 * Registers Mintegral for the listed platform ids and forwards SDK initialization and privacy
 * updates to MintegralInitManager. Initialization is skipped whenever specialDelayInit returns
 * true for the delay key.
 */
package com.ads.adapters;

import android.app.Application;

public class MintegralAdapter extends BaseSdkAdapter {
    public static final int[] PLAT_IDS = {661,804,789,821,136,240,241,326,327};
    private final static String MTG_DELAY_INIT_KEY = "mtg_initsdk_delay";

    @Override
    public int[] getPLAT_IDS(){
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String adIdVal) {

        if (specialDelayInit(MTG_DELAY_INIT_KEY)) {
            return;
        }

        MintegralInitManager.getInstance().initSDK(application,adIdVal,null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only after the SDK has been initialized.
        if (MintegralInitManager.getInstance().isInit()) {
            MintegralInitManager.getInstance().updatePrivacyStates();
        }
    }
}
