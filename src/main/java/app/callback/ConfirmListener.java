/*
 * A dialog listener that adds a confirm action to the inherited dismiss callbacks.
 */
package app.callback;

public interface ConfirmListener extends BaseDialogListener {

    @Override
    void onDisMiss();

    void confirm();
}
