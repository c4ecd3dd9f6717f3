/*
 * Base of the consent dialogs: a dialog from a layout whose buttons report (dialog type, button
 * type) to the listener; the dialog closes when the listener returns true.
 */
package com.common.gdpr.ui.customAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;

public class ConsentDialog extends Dialog {
    public interface OnButtonClickListener {
        boolean onButtonClick(int type, int btnType);

        void onClose();
    }

    private final int type;
    private final OnButtonClickListener listener;

    protected ConsentDialog(Context context, int type, int layout, OnButtonClickListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        setCancelable(false);
        setOnDismissListener(dialog -> listener.onClose());
    }

    protected Button bindButton(int id, int btnType) {
        Button button = findViewById(id);
        button.setTextColor(Color.parseColor(DialogTheme.themeColor));
        button.setOnClickListener(v -> click(btnType));
        return button;
    }

    protected void click(int btnType) {
        if (listener.onButtonClick(type, btnType)) {
            dismiss();
        }
    }

    public void showDialog() {
        show();
    }
}
