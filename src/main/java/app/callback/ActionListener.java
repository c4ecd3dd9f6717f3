/*
 * Adds confirm, skip and retry choices to the inherited dismissal callbacks.
 */
package app.callback;

public interface ActionListener extends BaseDialogListener {

    @Override
    void onDisMiss();

    void onConfirm();

    void onSkip();

    void onRetry();
}
