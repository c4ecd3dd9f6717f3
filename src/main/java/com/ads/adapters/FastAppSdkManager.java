/* Starts the Five (LINE Ads) SDK once with the app id (FIRSTID) for FastAppSdkAdapter and the LINE banner. */
package com.ads.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;

public class FastAppSdkManager extends SdkInitManager {
    private static final FastAppSdkManager instance = new FastAppSdkManager();

    public static FastAppSdkManager getInstance() {
        return instance;
    }

    private FastAppSdkManager() {
        TAG = "FastAppSdkManager";
    }

    /** The Five SDK starts synchronously; an app id it refuses fails the start. */
    @Override
    public void initPlatforSDK(Context ctx) {
        try {
            FiveAd.initialize(ctx, new FiveAdConfig(FIRSTID));
        } catch (IllegalArgumentException e) {
            log("initialize failed " + e.getMessage());
            OnInitFaile(e.getMessage());
            return;
        }
        log("initialized");
        OnInitSuccess(null);
    }
}
