/*
 * Uses the request token as a key into the response's kvmap object and reports that key's value,
 * or a failure.
 */
package app.callback;

import org.json.JSONObject;

public abstract class KvCallbackAdapter implements ServerCallback {

    @Override
    public void serverSuccess(JSONObject response, String token) {
        // A missing kvmap and a missing key both yield an empty string, so onKvResult cannot tell
        // an absent value from an empty one.
        JSONObject kvMap = response.optJSONObject("kvmap");
        if (kvMap != null) {
            onKvResult(token, kvMap.optString(token));
        } else {
            onKvResult(token, "");
        }
    }

    @Override
    public void serverFail(String message, String errCode, String token) {
        onKvFail(token);
    }

    @Override
    public void userOffLine(String message) {
        // Here onKvFail receives the offline message, not a token.
        onKvFail(message);
    }

    /**
     * 请求成功响应
     */
    abstract public void onKvResult(String key, String value);

    /**
     * 请求失败响应
     */
    abstract public void onKvFail(String token);
}
