/* Stand-in for Fyber Marketplace (DT Exchange)'s entry point: the SDK is not rebuilt; a start with a non-empty app id succeeds on the main thread. */
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InneractiveAdManager {
    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onFyberMarketplaceInitialized(
                TextUtils.isEmpty(appId) ? OnFyberMarketplaceInitializedListener.FyberInitStatus.INVALID_APP_ID
                        : OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
    }
}
