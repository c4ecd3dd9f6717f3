/*
 * Declares the platform ids this SDK adapter serves, marks it as a fast-app adapter, and starts
 * FastAppSdkManager initialization with the given ids and no completion listener.
 */
package com.ads.adapters;

import android.app.Application;

public class FastAppSdkAdapter extends BaseSdkAdapter {

    public FastAppSdkAdapter() {

    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    public static final int[] PLAT_IDS = {
            141
    };

    @Override
    public boolean isFastApp() {
        return true;
    }

    @Override
    public void initAdsSdk(Application applicationContext, String adIdVals) {
        FastAppSdkManager.getInstance().initSDK(applicationContext, adIdVals, null);
    }
}
