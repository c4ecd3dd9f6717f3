/*
 * Wraps a single Volley string request for the caller. The data map is serialized to JSON, run
 * through the app environment's native call and encoded into one ENCODE_DATA form field. The reply
 * is read as UTF-8, decrypted, parsed by Gson into the caller's type and reported through the
 * callback. A reply code of "0" or "0000" counts as success. Transport errors, empty bodies and
 * exceptions all reach onFailed, with "-100" used when no server code is available.
 */
package app.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.givengift.net.NetCallback;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import config.AppConfig;
import app.model.BaseResponse;
import app.util3.Crypto;
import app.util3.Encoder;
import app.util3.Logger2;

/*
 * 网络请求封装类
 */
public class NetHelper {

    private static String tag = "NetHelper";

    private static void printLog(String msg) {
        Logger2.log(tag, msg);
    }

    /**
     * 封装网络请求
     *
     * @param data     请求参数
     * @param url      请求url
     * @param method   请求方式
     * @param clazz    请求解析的json类
     * @param callback 请求的响应回调
     * @param <T>      响应的json解析类
     */
    public static <T extends BaseResponse> void sendRequest(final Map<String, Object> data, String url, int method, final Type clazz, final NetCallback<T> callback) {

        printLog("请求地址: " + url + ", 请求参数：" + data);
        // The queue comes from the shared Volley singleton built on the application context, so
        // all requests share one queue.
        RequestQueue queue = VolleySingleton.getInstance(AppConfig.getContext()).getRequestQueue();
        Request<String> request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logInfo(" 出参response:" + response);

                // A null body also lands here, for example when parseNetworkResponse could not
                // decode the bytes.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        response = Crypto.decrypt(response, "REPLACE_WITH_KEY", "0000000000000000");
                        logInfo(" 解密后response:" + response);
                        // The parameter is a Type rather than a Class, so parameterized response
                        // types can be parsed; the result is cast to T without any check.
                        T result = new Gson().fromJson(response, clazz);
                        // For example, code "0000" calls onSuccess, while a parsed code "00" calls
                        // onFailed("00", msg) with the server's message.
                        if (result != null && (TextUtils.equals("0", result.getCode()) || TextUtils.equals("0000", result.getCode()))) {
                            callback.onSuccess(result);
                        } else {
                            if (result != null) {
                                callback.onFailed(result.getCode(), result.getMsg());
                            } else {
                                callback.onFailed("-100", "request net fail!");
                            }
                        }
                    } catch (Exception e) {
                        // This catch also covers exceptions thrown from inside callback.onSuccess,
                        // so a callback may then receive onFailed as well.
                        e.printStackTrace();
                        callback.onFailed("-100", "request net fail!");
                    }
                } else {
                    callback.onFailed("-100", "request net fail!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetHelper.logInfo("upload cloud archive fail...>" + error.getMessage());
                callback.onFailed("-100", "request net fail!");
            }
        }) {

            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // 在这里设置需要post的参数
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds a POST or PUT body, and the captured map
                // is serialized at that moment. Changes made to the map before sending therefore
                // reach the body.
                String json = new Gson().toJson(data);
                String bizcode = "3";
                // The fixed code "3" and the JSON go to jniCall, and its result is encoded into
                // the single field that the server reads.
                params.put("ENCODE_DATA", Encoder.encode(UserAppEnv.getAppEnv().jniCall(bizcode, json)));
                return params;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // The bytes are always decoded as UTF-8, whatever charset the response headers
                    // declare.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                // Cache metadata is taken from the response headers, so Volley's cache rules still
                // apply to this request.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }

        };

        request.setCallbackOnThread(true);
        queue.add(request);
    }


    /**
     * Public so the anonymous listeners above can log under the same tag.
     */
    public static void logInfo(String msg) {
        printLog(msg);
    }

}
