/*
 * Sets up Volley gateway encryption from feature switches, then registers one request interceptor
 * that links Volley to NetworkMonitor. For each request, the interceptor decides whether it is
 * intercepted, using the monitor's enabled state and white list. It forwards start, success, HTTP
 * failure, network failure and timeout reports to the monitor, putting empty strings in place of
 * empty text.
 */
package com.common.tasks.item;

import app.init.InitItem;

import android.text.TextUtils;

import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;

import java.util.List;

import app.util3.Logger2;

import statistics.NetworkMonitor;

import com.common.common.LocalConfig;

public class VolleyInitItem extends InitItem {

    @Override
    public void run() {
        // 初始化 volley 网关的加密数据
        initGatewayEncrypt();
        // Registered after initGatewayEncrypt, so the encryption data is already set when the
        // interceptor is added.
        VolleySingleton.registerIntercepter(new RequestIntercepter() {
            @Override
            public boolean isRequestOnIntercept(String urlstr, String tag) {
                // When monitoring is off, every request returns false. When it is on, the tag must
                // be non-null and in whiteList to return true. A remotecfg tag is logged first,
                // and if its URL contains appUpgrade it returns false even when the tag is listed.
                if (NetworkMonitor.getInstance().isEnabled()){
                    List<String> whiteList = NetworkMonitor.getInstance().getWhiteList();
                    if(tag != null && tag.equals("remotecfg")){
                        Logger2.log("COM-UserAppHelper","CONFIG URL = " + urlstr);
                        if(urlstr.contains("appUpgrade")){
                            return false;
                        }
                    }
                    return tag != null && whiteList.contains(tag);
                }

                return false;
            }

            @Override
            public void networkOnCodeFail(String urlstr, String tag, String requestId, String domain, int httpResponseCode, String httpResponse) {
                // Null or empty bodies become "", and the same is done below for error messages,
                // request ids and exception names, so those arguments reach the monitor as
                // non-null.
                if(TextUtils.isEmpty(httpResponse)){
                    httpResponse = "";
                }

                // The monitor takes the body before the tag, in a different argument order from
                // this callback.
                NetworkMonitor.getInstance().onCodeFail(urlstr, httpResponse, tag, requestId, domain, httpResponseCode);
            }

            @Override
            public void networkOnFail(String urlstr, String tag, String requestId, int errorCode, String errorMessage) {
                if(TextUtils.isEmpty(errorMessage)){
                    errorMessage = "";
                }
                NetworkMonitor.getInstance().onFail(urlstr, errorMessage, tag, requestId, errorCode);
            }

            @Override
            public void networkOnStart(String urlstr, String tag, String requestId) {
                if(TextUtils.isEmpty(requestId)){
                    requestId = "";
                }
                // The request id is passed before the tag, the reverse of this callback's order.
                NetworkMonitor.getInstance().onStart(urlstr, requestId, tag);
            }

            @Override
            public void networkOnSuccess(String urlstr, String tag, int httpResponseCode, String httpResponse) {
                if(TextUtils.isEmpty(httpResponse)){
                    httpResponse = "";
                }
                NetworkMonitor.getInstance().onSuccess(urlstr, httpResponse, tag, httpResponseCode);
            }

            @Override
            public void networkOnTimeoutFail(String urlString, String tag, String domain, int httpResponseCode, String exceptionName) {
                if(TextUtils.isEmpty(exceptionName)){
                    exceptionName = "";
                }

                // The tag is not passed on for timeouts. Only the URL, exception name, domain and
                // response code are.
                NetworkMonitor.getInstance().onTimeout(urlString, exceptionName, domain, httpResponseCode);
            }

            @Override
            public boolean isNetworkReachable() {
                // Always reports the network as reachable.
                return true;
            }
        });
    }

    // 初始化 apisix网关加密配置
    private void initGatewayEncrypt() {
        // Reads the app id, key and public key from LocalConfig in that order, each falling back
        // to an empty string when absent, and passes them to Volley.
        VolleySingleton.initEncryptionData(
                LocalConfig.getString("APISIX_APPID", ""),
                LocalConfig.getString("APISIX_KEY", ""),
                LocalConfig.getString("APISIX_PUBLIC_KEY", ""));
    }
}
