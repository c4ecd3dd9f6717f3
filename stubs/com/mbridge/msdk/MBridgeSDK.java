/*
 * Stand-in for the Mintegral (MBridge) SDK's entry object: the SDK is not rebuilt. It logs the
 * consent and COPPA values it is given (tag MBridgeSDK) and its init succeeds on the main thread.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    static final String TAG = "MBridgeSDK";

    public void setUserPrivateInfoType(Context context, String key, int value) {
        Log.d(TAG, "private info " + key + "=" + value);
    }

    public void setConsentStatus(Context context, int status) {
        Log.d(TAG, "consent status " + status);
    }

    public void setCoppaStatus(Context context, boolean status) {
        Log.d(TAG, "coppa status " + status);
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        Log.d(TAG, "init " + config.get("appId") + "," + config.get("appKey"));
        new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
    }
}
