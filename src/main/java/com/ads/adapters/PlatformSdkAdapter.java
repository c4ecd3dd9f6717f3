/*
 * Lists three platform ids handled by this adapter and sends SDK setup and privacy updates to
 * FacebookInitManager, which initSDK starts without a listener.
 */
package com.ads.adapters;

import android.app.Application;

/**
 * 广告SDK的初始化和状态同步
 */
public class PlatformSdkAdapter extends BaseSdkAdapter {
    //定义此adapter 里面包含的所有的平台的枚举值
    public static final int PLAT_IDS[] = {
            664,
            737,
            854,
    };

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    // 初始化sdk聚合平台
    @Override
    public void initAdsSdk(Application application, String adIdVals) {
        FacebookInitManager.getInstance().initSDK(application, adIdVals,null);
    }

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only once the manager reports it is initialized, so a call
        // made before initAdsSdk completes does nothing.
        if (FacebookInitManager.getInstance().isInit()) {
            FacebookInitManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public boolean isFastApp() {
        return true;
    }
}
