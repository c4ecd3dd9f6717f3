/*
 * Stand-in for the zMaticoo SDK's entry point (the SDK is not rebuilt): init succeeds on the main
 * thread for a non-empty app key; the bidding token is made from the placement id and timestamp.
 */
package com.maticoo.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.maticoo.sdk.ad.utils.error.Error;

public class MaticooAds {
    public interface InitCallback {
        void onSuccess();

        void onError(Error error);
    }

    public static void init(Context context, String appKey, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appKey)) {
                callback.onError(new Error(1, "App key is empty"));
            } else {
                callback.onSuccess();
            }
        });
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        return placementId + ":" + timestamp;
    }
}
