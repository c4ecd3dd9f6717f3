/* Starts the InMobi SDK once with the account id (FIRSTID) for the InMobi adapters. */
package com.ads.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

/**
 * One shared instance whose initPlatforSDK reports the outcome only through OnInitSuccess or
 * OnInitFaile.
 */
public class InmobiSdkManager extends SdkInitManager {
    private static final InmobiSdkManager instance = new InmobiSdkManager();

    public static InmobiSdkManager getInstance() {
        return instance;
    }

    private InmobiSdkManager() {
        TAG = "InmobiSdkManager";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        // The null third argument means no consent object is passed; a null error in the callback
        // is success, and otherwise the error's message becomes the failure reason.
        InMobiSdk.init(ctx, FIRSTID, null, error -> {
            if (error == null) {
                log("onSuccess");
                OnInitSuccess(null);
            } else {
                log("onError " + error.getMessage());
                OnInitFaile(error.getMessage());
            }
        });
    }
}
