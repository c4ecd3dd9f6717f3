/*
 * Completion callback, with an overload that also carries an account string.
 */
package sdk.callback;

public interface SimpleListener {

    void onComplete();

    void onComplete(String account);

}
