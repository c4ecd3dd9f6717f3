/* Starts the Fyber Marketplace (DT Exchange) SDK once with the app id (FIRSTID) for the Fyber banner. */
package com.ads.adapters;

import android.content.Context;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;

public class FyberSdkManager extends SdkInitManager {
    /**
     * A single instance is created when the class loads, and the private constructor leaves
     * getInstance as the only way to reach it.
     */
    private static final FyberSdkManager instance = new FyberSdkManager();

    public static FyberSdkManager getInstance() {
        return instance;
    }

    private FyberSdkManager() {
        TAG = "FyberSdkManager";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // The outcome reaches the framework only through this callback, not through the return of
        // initPlatforSDK.
        InneractiveAdManager.initialize(ctx, FIRSTID, status -> {
            log("onFyberMarketplaceInitialized " + status);
            // Only SUCCESSFULLY counts as a start; every other status is reported as a failure,
            // with its name as the message.
            if (status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
                OnInitSuccess(null);
            } else {
                OnInitFaile(status.toString());
            }
        });
    }
}
