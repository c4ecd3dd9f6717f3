/*
 * Stand-in for the Five (LINE Ads) SDK's entry point: the SDK is not rebuilt. initialize starts it
 * at once for a non-empty app id and refuses an empty one.
 */
package com.five_corp.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class FiveAd {
    public static void initialize(Context context, FiveAdConfig config) {
        if (TextUtils.isEmpty(config.appId)) {
            throw new IllegalArgumentException("app id is empty");
        }
        Log.i("FiveAd", "initialized for app " + config.appId);
    }
}
