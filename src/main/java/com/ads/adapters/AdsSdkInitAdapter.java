/*
 * Registers platform IDs 642 and 244 with one shared SDK manager. initAdsSdk forwards the
 * application and config string to it, and privacy states are pushed only after that manager
 * reports it is initialized.
 */
package com.ads.adapters;

import android.app.Application;

public class AdsSdkInitAdapter extends BaseSdkAdapter {
    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    public static final int[] PLAT_IDS = {642, 244};

    @Override
    public void initAdsSdk(Application app, String adIdVals) {
        AdsSdkManager.getInstance().initSDK(app,adIdVals,null);
    }

    @Override
    public void updatePrivacyStates() {
        if(AdsSdkManager.getInstance().isInit()){
            AdsSdkManager.getInstance().updatePrivacyStates();
        }
    }
}
