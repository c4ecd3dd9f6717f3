/*
 * Receives a request's outcome; PayNet copies callbackOnThread onto its requests.
 */
package app.pay;

public interface PayCallback<T> {
    void onSuccess(T result);

    void onFailed(String code, String msg);

    boolean callbackOnThread();
}
