/*
 * A second request path to the pay server, parallel to PayNet's signed POST but with its own
 * settings: version "2.3" under "apiVer", a fixed 10-second timeout, the "COM-Net" log tag, and
 * success only on code "0000". post serializes the parameters, flattens them into key=value pairs,
 * encodes them into ENCODE_DATA and queues an EncryptedRequest whose listeners decrypt the reply
 * and parse it into the caller's type. Headers still come from PayNet.addCommonHeaders, so both
 * paths send the same x-* headers.
 */
package app.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.AppConfig;
import app.util3.Crypto;
import app.util3.Encoder;

public class PayRequestHelper {

    public static class EncryptedRequest extends StringRequest {
        private HashMap<String, String> params;

        public EncryptedRequest(int method, String url, HashMap<String, String> params,
                                Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // Fixed 10000 ms with zero retries, independent of PayNet's configurable timeout.
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // A null map falls back to Volley's default, which sends no body parameters.
            if (params != null) {
                return params;
            }
            return super.getParams();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> header = super.getHeaders();
            // The default header map is immutable, so replace it before adding entries
            if (Collections.emptyMap().equals(header) && header.isEmpty()) {
                header = new HashMap<>(8);
            }
            // Uses PayNet's header set, so both request paths identify the app and device the same
            // way.
            PayNet.addCommonHeaders(header);
            return header;
        }

        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }
    }

    public static void logMessage(String message) {
        log(message);
    }

    /**
     * Unlike PayNet's listener, only "0000" counts as success, so a reply with code "0" reaches
     * onFailed("0", msg).
     */
    private static <T extends NetResultBean> Response.Listener<String> responseListener(final Type type, final PayCallback<T> payCallback) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                logMessage("response:" + data);
                // 解密数据
                data = Crypto.decrypt(data, "RESPONSE_AES_KEY", "0000000000000000");
                logMessage( "出参json:" + data);
                if (payCallback != null) {
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        T result;
                        try {
                            // Parse failures become null and are reported as SERVER_ERR.
                            result = gson.fromJson(data, type);
                        } catch (JsonSyntaxException e) {
                            result = null;
                        }
                        if (result != null && "0000".equals(result.getCode())) {
                            payCallback.onSuccess(result);
                        } else if (result != null) {
                            payCallback.onFailed(result.getCode(), result.getMsg());
                        } else {
                            payCallback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                        }
                    } else {
                        payCallback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }


    private static <T extends NetResultBean> Response.ErrorListener errorListener(final PayCallback<T> callback) {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport error maps to NET_ERR; this listener has no URL, so only the error
                // message is logged.
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error != null) {
                    logMessage("请求错误：" + error.getMessage());
                }
            }
        };
    }

    private static HashMap<String, String> buildSignedParams(Object params) {
        // Signed parameters tagged with version "2.3" under the key "apiVer".
        return buildParams(true, params, "2.3", "apiVer");
    }

    private static RequestQueue requestQueue() {
        return VolleySingleton.getInstance(AppConfig.getContext()).getRequestQueue();
    }

    private static <T extends NetResultBean> EncryptedRequest createRequest(Object params, String baseUrl,
                                                                               String url, int method, Type type, PayCallback<T> callback) {
        // The listeners get no URL, so their logs show only the body and error text.
        return new EncryptedRequest(method, concat(baseUrl, url),
                buildSignedParams(params), responseListener(type, callback), errorListener(callback));
    }

    private static void addRequest(EncryptedRequest request) {
        requestQueue().add(request);
    }

    public static <T extends NetResultBean> void post(Object params, final String baseUrl,
                                                         final String url, Type type, PayCallback<T> callback) {
        final EncryptedRequest request = createRequest(params, baseUrl,
                url, 1, type, callback);
        // No callbackOnThread value is copied onto the request here, so it keeps its default
        // delivery setting.
        addRequest(request);
    }


    private static HashMap<String, String> buildParams(boolean sign, Object params, String version, String versionKey) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create(); // keeps "&" in the JSON, so the check below sees it
        String json = gson.toJson(params);
        log("getParams---str:" + json);
        // ParamsTypeAdapter is registered for Map and List and is used only to read the JSON back;
        // serialization uses the plain gson above.
        ParamsTypeAdapter mapAdapter = new ParamsTypeAdapter();
        Gson mapGson = new GsonBuilder()
                .registerTypeAdapter(Map.class, mapAdapter)
                .registerTypeAdapter(List.class, mapAdapter)
                .create();
        if (sign) {
            if (json.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer str = new StringBuffer();
            // Read with the raw Map type through the registered adapter, and each value is
            // appended in its string form. Example: {"id":"A1","n":"2"} gives id=A1&n=2 once the
            // trailing & is cut.
            Map<Object, Object> map = mapGson.fromJson(json, Map.class);
            Object[] keys = map.keySet().toArray();
            for (Object key : keys) {
                str.append(key).append("=").append(map.get(key)).append("&");
            }
            json = str.toString();
            // Removes the separator left after the last pair; an empty object yields an empty
            // string and skips the cut.
            if (!json.isEmpty() && json.endsWith("&")) {
                json = json.substring(0, json.length() - 1);
            }
        }
        log("入参json：" + json);
        return encryptParams(json, version, versionKey);
    }

    private static HashMap<String, String> encryptParams(String json, String version, String versionKey) {
        HashMap<String, String> map = new HashMap<>();
        // For post this gives {apiVer=2.3, ENCODE_DATA=...}.
        map.put(versionKey, version);
        String params = UserAppEnv.getAppEnv().jniCall("3", json);
        String encodeParams = Encoder.encode(params);
        map.put("ENCODE_DATA", encodeParams);
        log("加密后：" + map.toString());
        return map;
    }

    private static String concat(String baseUrl, String url) {
        // Plain concatenation with no separator added, so the slash must come from the caller.
        return baseUrl + url;
    }

    private static void log(String msg) {
        PayLog.logEvent("COM-Net", msg);
    }
}
