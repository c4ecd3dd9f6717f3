/*
 * Server reply callbacks: success with JSON and a token, failure with a code, or offline.
 */
package app.callback;

import org.json.JSONObject;

public interface ServerCallback {

    void serverSuccess(JSONObject response, String token);

    void serverFail(String message, String errCode, String token);

    void userOffLine(String message);
}
