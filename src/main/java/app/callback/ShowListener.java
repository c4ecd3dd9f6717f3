/*
 * Adds show and ready events, keeping both dismissal callbacks from the base listener.
 */
package app.callback;

public interface ShowListener extends BaseDialogListener {

    void onShow();

    void onReady();
}
