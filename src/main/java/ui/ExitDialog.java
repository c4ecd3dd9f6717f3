/*
 * Asks whether to quit the game: the quit button runs the positive listener, the cancel button
 * (or back) dismisses the dialog. The listener hears when the dialog starts and stops showing.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.common.game.R;

public class ExitDialog extends Dialog {
    private ExitDialogListener exitDialogListener;

    public ExitDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.exit_dialog_cancel).setOnClickListener(v -> dismiss());
    }

    public void setPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.exit_dialog_exit).setOnClickListener(listener);
    }

    public void setExitDialogListener(ExitDialogListener listener) {
        exitDialogListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (exitDialogListener != null) {
            exitDialogListener.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (exitDialogListener != null) {
            exitDialogListener.onStop();
        }
    }
}
