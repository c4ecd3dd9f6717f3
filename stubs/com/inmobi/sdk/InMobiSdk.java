/* Stand-in for the InMobi SDK's entry point: init succeeds on the main thread for a non-empty account id. */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

public class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onInitializationComplete(TextUtils.isEmpty(accountId) ? new Error("Account id is empty") : null));
    }
}
