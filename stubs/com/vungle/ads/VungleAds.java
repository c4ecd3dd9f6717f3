/* Stand-in for the Vungle Ads SDK's entry point: init succeeds on the main thread for a non-empty app id. */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class VungleAds {
    public static void init(Context context, String appId, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onError(new VungleError(6, "App id is empty"));
            } else {
                listener.onSuccess();
            }
        });
    }
}
