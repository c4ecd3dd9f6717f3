/*
 * Told when the exit dialog starts showing and when it stops.
 */
package ui;

public interface ExitDialogListener {
    void onStart();

    void onStop();
}
