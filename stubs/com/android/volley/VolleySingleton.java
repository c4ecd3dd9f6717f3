/* Stand-in for the modified Volley's VolleySingleton (no registry serves it): the app's one request
 * queue, the request interceptor, and the gateway encryption data (its app id goes with encrypted
 * requests as "X-App-Id"). */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class VolleySingleton {
    private static VolleySingleton instance;
    static volatile RequestIntercepter intercepter;
    static volatile String appId = "";

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    public static void initEncryptionData(String gatewayAppId, String gatewayKey, String gatewayPublicKey) {
        // The key and public key sign for the gateway, which is not rebuilt here.
        appId = gatewayAppId == null ? "" : gatewayAppId;
    }
}
