/*
 * Its one method accepts a dialog listener and returns without calling it.
 */
package app.callback;

public final class DialogHelper {
    public static void dismiss(BaseDialogListener listener) {
    }
}
