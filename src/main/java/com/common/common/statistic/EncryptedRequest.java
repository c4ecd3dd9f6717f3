/*
 * Wraps the statistics form request so that it always reports useFrameworkEncryption() as true,
 * while the enclosing agent supplies the parameters and listeners.
 */
package com.common.common.statistic;

import com.android.volley.Response;

import java.util.HashMap;

class EncryptedRequest extends StatisticsAgent.ParamsRequest {
    EncryptedRequest(StatisticsAgent agent, int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        agent.super(method, url, params, listener, errorListener);
    }

    @Override
    protected boolean useFrameworkEncryption() {
        return true;
    }
}
