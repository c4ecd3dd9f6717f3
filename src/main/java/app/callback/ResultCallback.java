/*
 * Reports an outcome either as status plus error text or through separate calls.
 */
package app.callback;

public interface ResultCallback {

    void onResult(String status, String errMsg);

    void onSuccess(String message);

    void onFailure(String message);

    void onCancel(String message);
}
