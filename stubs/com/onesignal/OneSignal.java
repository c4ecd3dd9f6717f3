/*
 * Stand-in for the OneSignal push SDK: initWithContext registers this device for push under the
 * given app id with a subscription id made once and kept in preferences, and logs it. No push
 * server is reached and no message arrives.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class OneSignal {
    public static synchronized void initWithContext(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences("stub_onesignal", Context.MODE_PRIVATE);
        String subscriptionId = prefs.getString("subscription_id", null);
        if (subscriptionId == null) {
            subscriptionId = UUID.randomUUID().toString();
            prefs.edit().putString("subscription_id", subscriptionId).apply();
        }
        Log.i("OneSignal", "push subscription " + subscriptionId + " for app id '" + appId + "'");
    }

}
