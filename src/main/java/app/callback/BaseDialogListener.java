/*
 * The two dismissal callbacks that every dialog listener here inherits.
 */
package app.callback;

public interface BaseDialogListener {
    void onDisMiss();

    void onNoUiMiss();
}
