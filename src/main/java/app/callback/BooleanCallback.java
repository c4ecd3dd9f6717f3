/*
 * Single-method callback that delivers a success flag to whoever registered it.
 */
package app.callback;

public interface BooleanCallback {

    /**
     * 结果回调
     */
    void onResult(boolean isSuccess);
}
