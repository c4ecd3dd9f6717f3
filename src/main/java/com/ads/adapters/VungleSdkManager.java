/* Starts the Vungle Ads SDK once with the app id (FIRSTID) for the Vungle adapters. */
package com.ads.adapters;

import android.content.Context;

import com.vungle.ads.InitializationListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;

public class VungleSdkManager extends SdkInitManager {
    /**
     * One eager instance; the private constructor only sets the log TAG, so every caller shares
     * this manager through getInstance.
     */
    private static final VungleSdkManager instance = new VungleSdkManager();

    public static VungleSdkManager getInstance() {
        return instance;
    }

    private VungleSdkManager() {
        TAG = "VungleSdkManager";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // VungleAds.init answers through this listener: onSuccess passes no configuration (null)
        // on to OnInitSuccess, and onError forwards the SDK's error message as the failure reason.
        VungleAds.init(ctx, FIRSTID, new InitializationListener() {
            @Override
            public void onSuccess() {
                log("onSuccess");
                OnInitSuccess(null);
            }

            @Override
            public void onError(VungleError error) {
                log("onError " + error.getErrorMessage());
                OnInitFaile(error.getErrorMessage());
            }
        });
    }
}
