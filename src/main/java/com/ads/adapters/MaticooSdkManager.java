/*
 * Starts the zMaticoo SDK once with the app key (FIRSTID) for the Maticoo adapters. getElementList
 * names the native ad parts the native banners render: headline, body, call to action and media.
 */
package com.ads.adapters;

import android.content.Context;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Arrays;
import java.util.List;

public class MaticooSdkManager extends SdkInitManager {
    private static final MaticooSdkManager instance = new MaticooSdkManager();

    public static MaticooSdkManager getInstance() {
        return instance;
    }

    private MaticooSdkManager() {
        TAG = "MaticooSdkManager";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        MaticooAds.init(ctx, FIRSTID, new MaticooAds.InitCallback() {
            @Override
            public void onSuccess() {
                log("onSuccess");
                OnInitSuccess(null);
            }

            @Override
            public void onError(Error error) {
                log("onError " + error.getMessage());
                OnInitFaile(error.getMessage());
            }
        });
    }

    public List<String> getElementList() {
        return Arrays.asList("headline", "body", "callToAction", "media");
    }
}
