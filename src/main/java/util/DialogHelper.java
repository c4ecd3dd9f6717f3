/*
 * Shows the dialog that offers to open the app settings after a permission was refused.
 */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class DialogHelper {
    private static final DialogHelper instance = new DialogHelper();

    public static DialogHelper getInstance() {
        return instance;
    }

    /**
     * Builds the dialog, shows it at once and returns it so the caller can dismiss it later. The
     * positive button's label comes from settingsText, while the negative one uses the platform's
     * own cancel string.
     */
    public AlertDialog showSettingsDialog(Activity activity, String title, String message, String settingsText,
                                          DialogInterface.OnClickListener onSettings, DialogInterface.OnClickListener onCancel) {
        // create() is used instead of Builder.show() so the shown AlertDialog instance can be
        // handed back to the caller.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(settingsText, onSettings)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .create();
        dialog.show();
        return dialog;
    }
}
