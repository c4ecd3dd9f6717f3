/*
 * Builds Volley requests to the pay server, adds them to the shared queue and turns their
 * encrypted replies into PayCallback results. Request data is serialized with Gson, optionally
 * flattened into a key=value string, passed through UserAppEnv's jniCall and Encoder.encode, and
 * sent as ENCODE_DATA, in the form body for POST or in the URL query for GET. Every request
 * carries the headers from addCommonHeaders and the shared timeout with no retries. Replies are
 * decrypted and parsed into the caller's type, then reported as success only for code "0" or
 * "0000".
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
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.LauncherStats;
import com.common.common.UserAppEnv;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayManagerCom;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import com.common.common.LocalConfig;
import app.util3.Crypto;
import app.util3.Encoder;
import app.util3.Logger2;
import app.util3.UnionIdUtils;

public class PayNet {
    public static String logTag = "PayModule-Net";
    /**
     * Read once when the class loads: the online setting goes through Encoder.parseInt with the
     * local requestServerTimeoutDuration value (30000 when unset) as its fallback argument, so
     * later config changes are not seen by this process.
     */
    private static final int requestTimeout = Encoder.parseInt(LauncherStats.getOnlineConfigParams("request_server_timeout_duration"), LocalConfig.getInt("requestServerTimeoutDuration", 30000));

    private static RequestQueue getRequestQueue() {
        return VolleySingleton.getInstance(AppConfig.getContext()).getRequestQueue();
    }

    public static int getRequestTimeout() {
        return requestTimeout;
    }

    /**
     * POST request that sends a prebuilt encoded parameter map as its form body; the map is stored
     * as given, so it must be complete before construction.
     */
    public static class PayRequest extends StringRequest {
        private HashMap<String, String> params;

        public PayRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // Volley retry policy: timeout in milliseconds, zero retries, backoff multiplier 1.0,
            // so a timeout goes straight to the error listener.
            setRetryPolicy(new DefaultRetryPolicy(PayNet.getRequestTimeout(), 0, 1.0f));
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }

        @Override
        public Map<String, String> getParams() throws AuthFailureError {
            // A null map falls back to Volley's default, which sends no body parameters.
            if (this.params != null) {
                return this.params;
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
            // Added on each call, so the headers reflect the current AppConfig and pay channel at
            // send time.
            PayNet.addCommonHeaders(header);
            return header;
        }

        @Override
        public boolean useFrameworkEncryption() {
            return true;
        }
    }

    /**
     * With sign false the JSON itself is encoded; with sign true it is first flattened into
     * key=value pairs. Either way encryptParams attaches the version entry.
     */
    private static HashMap<String, String> buildParams(boolean sign, Object params, String version, String versionKey) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create(); // keeps "&" in the JSON, so the check below sees it
        String json = gson.toJson(params);
        PayLog.logEvent(logTag, "getParams---str:" + json);
        if (sign) {
            // & separates pairs in the flattened string, so a value containing one could not be
            // told apart from a separator; such input throws IllegalArgumentException before any
            // request exists.
            if (json.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer str = new StringBuffer();
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            // Read back as Map<String,String>, so each top-level field must be a JSON primitive;
            // Gson leaves out null fields by default, so they never appear. Example:
            // {"orderId":"A1","qty":2} becomes orderId=A1&qty=2.
            Map<String, String> map = gson.fromJson(json, type);
            Object[] keys = map.keySet().toArray();
            for (Object key : keys) {
                str.append(key).append("=").append(map.get(key)).append("&");
            }
            json = str.toString();
            // Removes the separator left after the last pair; an empty object yields an empty
            // string, and the isEmpty check skips the cut.
            if (!json.isEmpty() && json.endsWith("&")) {
                json = json.substring(0, json.length() - 1);
            }
        }
        PayLog.logEvent(logTag, "入参json：" + json);
        return encryptParams(json, version, versionKey);
    }

    private static HashMap<String, String> buildPverParams(Object params) {
        // Signed parameters tagged with version "2.1" under the key "pver".
        return buildParams(true, params, "2.1", "pver");
    }

    private static HashMap<String, String> encryptParams(String json, String version, String versionKey) {
        // The result holds two entries, the version under versionKey and the encoded payload under
        // ENCODE_DATA, e.g. {pver=2.1, ENCODE_DATA=...}.
        HashMap<String, String> map = new HashMap<>();
        map.put(versionKey, version);
        // Only the output of jniCall and Encoder.encode goes into the map; the plain JSON is only
        // logged.
        String params = UserAppEnv.getAppEnv().jniCall("3", json);
        String encodeParams = Encoder.encode(params);
        map.put("ENCODE_DATA", encodeParams);
        PayLog.logEvent(logTag, "加密后：" + map.toString());
        return map;
    }

    private static <T extends NetResultBean> PayRequest createSignedRequest(Object params, String baseUrl, String url, int method, Type type, String version, String versionKey, PayCallback<T> payCallback) {
        // Callers pass method 1, Volley's POST. The full URL is handed to both listeners so their
        // log lines name the endpoint.
        return new PayRequest(method, concat(baseUrl, url), buildParams(true, params, version, versionKey), createResponseListener(type, payCallback, concat(baseUrl, url)), createErrorListener(payCallback, concat(baseUrl, url)));
    }

    private static <T extends NetResultBean> PayRequest createPverRequest(Object params, String baseUrl, String url, int method, Type type, PayCallback<T> payCallback) {
        return new PayRequest(method, concat(baseUrl, url), buildPverParams(params), createResponseListener(type, payCallback, concat(baseUrl, url)), createErrorListener(payCallback, concat(baseUrl, url)));
    }

    private static String concat(String baseUrl, String url) {
        // Plain concatenation with no separator added, so the base or path must carry the slash,
        // e.g. a base ending in "/" plus "order/query".
        return baseUrl + url;
    }

    /**
     * Decrypts the body with Crypto and a named key, parses it into the caller's type and makes
     * exactly one callback call; with a null callback the reply is only logged.
     */
    private static <T extends NetResultBean> Response.Listener<String> createResponseListener(final Type type, final PayCallback<T> payCallback, final String url) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                PayNet.logInfo(" 出参response:" + data);
                String json = Crypto.decrypt(data, "RESPONSE_AES_KEY", "0000000000000000");
                PayNet.logInfo(" 出参url：" + url);
                PayNet.logInfo(" 出参json：" + json);
                if (payCallback != null) {
                    if (!TextUtils.isEmpty(json)) {
                        Gson gson = new Gson();
                        T result;
                        try {
                            // Malformed JSON becomes null here, so it is reported as SERVER_ERR
                            // instead of throwing out of the listener.
                            result = gson.fromJson(json, type);
                        } catch (JsonSyntaxException e) {
                            result = null;
                        }
                        // Success codes are "0" and "0000"; any other code, null included, goes to
                        // onFailed with the server's own code and message. Example: code "1001"
                        // calls onFailed("1001", msg).
                        if (result != null && ("0".equals(result.getCode()) || "0000".equals(result.getCode()))) {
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

    private static <T extends NetResultBean> Response.ErrorListener createErrorListener(final PayCallback<T> callback, final String url) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every transport failure is reported as NET_ERR whatever the VolleyError holds; a
                // null error only skips the logging.
                if (callback != null) {
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                }
                if (error == null) {
                    return;
                }
                PayNet.logInfo("请求错误url：" + url);
                PayNet.logInfo("请求错误：" + error.getMessage());
            }
        };
    }

    public static void addCommonHeaders(Map<String, String> map) {
        // A null map is ignored, so callers must pass a mutable map to get the headers.
        if (map == null) {
            return;
        }
        // SDK-type apps send a key from UnionIdUtils in place of the app id.
        map.put("x-appId", AppType.SDK.equals(AppConfig.getAppType()) ? UnionIdUtils.getUmengKey(AppConfig.getContext()) : AppConfig.getAppId());
        map.put("x-deviceId", AppConfig.getDeviceId(false));
        map.put("x-pkg", AppConfig.getContext().getPackageName());
        // The pay channel is looked up with an empty argument on every call.
        map.put("x-payChnl", PayManagerCom.getInstance().getPayChannel(""));
        Logger2.log(logTag, "x-appId:" + map.get("x-appId") + " x-deviceId: " + map.get("x-deviceId") + " x-pkg:" + map.get("x-pkg") + " x-payChnl:" + map.get("x-payChnl"));
    }

    /**
     * Lets the caller pick the version and its key, where postObject always sends pver 2.1.
     */
    public static <T extends NetResultBean> void postSigned(Object params, final String baseUrl, final String url, Type type, String version, String versionKey, PayCallback<T> callback) {
        PayRequest request = createSignedRequest(params, baseUrl, url, 1, type, version, versionKey, callback);
        if (callback != null) {
            // Applied only when a callback exists; without one the request keeps its default
            // delivery setting.
            request.setCallbackOnThread(callback.callbackOnThread());
        }
        addRequest(request);
    }

    public static <T extends NetResultBean> void postObject(Object params, final String baseUrl, final String url, Type type, final PayCallback<T> callback) {
        PayRequest request = createPverRequest(params, baseUrl, url, 1, type, callback);
        if (callback != null) {
            request.setCallbackOnThread(callback.callbackOnThread());
        }
        addRequest(request);
    }

    public static <T extends NetResultBean> void postMap(Map<String, Object> params, final String baseUrl, final String url, Type type, PayCallback<T> callback) {
        // Unsigned path: the map is encoded as raw JSON with no flattening and no version entry,
        // so nested values and & are allowed.
        PayRequest request = buildRequest(params, baseUrl, url, 1, type, callback);
        if (callback != null) {
            request.setCallbackOnThread(callback.callbackOnThread());
        }
        addRequest(request);
    }

    /**
     * Encodes params the same way as buildRequest but puts them in the URL query as ENCODE_DATA,
     * since a GET has no form body; the listeners log this full URL with its query.
     */
    private static <T extends NetResultBean> StringRequest createGetRequest(Map<String, String> params, final String baseUrl, final String url, int method, Type type, PayCallback<T> callback) {
        final StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);
        sb.append(url);
        Gson gson = new Gson();
        String json = gson.toJson(params);
        String encodeParams = Encoder.encode(UserAppEnv.getAppEnv().jniCall("3", json));
        sb.append("?ENCODE_DATA=");
        sb.append(encodeParams);
        Logger2.log(logTag, "params = " + json + ",requestUrl = " + sb.toString());
        // Extends StringRequest directly, so it repeats PayRequest's business-name, header and
        // encryption overrides.
        StringRequest request = new StringRequest(method, sb.toString(), createResponseListener(type, callback, sb.toString()), createErrorListener(callback, sb.toString())) {
            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (Collections.emptyMap().equals(headers) && headers.isEmpty()) {
                    headers = new HashMap<>();
                }
                PayNet.addCommonHeaders(headers);
                return headers;
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };
        // Same no-retry policy and shared timeout as PayRequest.
        request.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, 0, 1.0f));
        return request;
    }

    public static <T extends NetResultBean> void getWithParams(Map<String, String> params, String baseUrl, String url, Type type, PayCallback<T> callback) {
        // Method 0 is Volley's GET.
        StringRequest request = createGetRequest(params, baseUrl, url, 0, type, callback);
        if (callback != null) {
            request.setCallbackOnThread(callback.callbackOnThread());
        }
        addToQueue(request);
    }

    private static void addRequest(PayRequest request) {
        getRequestQueue().add(request);
    }

    private static void addToQueue(StringRequest request) {
        getRequestQueue().add(request);
    }

    public static void logInfo(String msg) {
        PayLog.logEvent(logTag, msg);
    }

    /**
     * Builds a POST whose form body has only ENCODE_DATA, holding the plain Gson JSON of the map
     * after jniCall and Encoder.encode.
     */
    private static <T extends NetResultBean> PayRequest buildRequest(Map<String, Object> params, final String baseUrl, final String url, int method, final Type type, final PayCallback<T> payCallback) {
        Gson gson = new Gson();
        String json = gson.toJson(params);
        String encodeParams = Encoder.encode(UserAppEnv.getAppEnv().jniCall("3", json));
        Logger2.log(logTag, "params = " + json);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ENCODE_DATA", encodeParams);
        return new PayRequest(method, concat(baseUrl, url), paramsMap, createResponseListener(type, payCallback, concat(baseUrl, url)), createErrorListener(payCallback, concat(baseUrl, url)));
    }
}
