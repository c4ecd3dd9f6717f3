/*
 * A dialog listener that adds a cancelled notice to the inherited dismiss callbacks.
 */
package app.callback;

public interface CancelListener extends BaseDialogListener {

    @Override
    void onDisMiss();

    void onCancelled();
}
