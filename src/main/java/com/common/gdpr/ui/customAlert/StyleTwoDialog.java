/*
 * Consent dialog, style 2: one page with "Accept all" (button 1) only.
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.game.R;

public class StyleTwoDialog extends ConsentDialog {
    public StyleTwoDialog(Context context, OnButtonClickListener listener) {
        // Dialog type 4 with page 1's texts; the listener tells the two apart only by this type.
        super(context, 4, R.layout.gdpr_page_dialog, listener);
        ((TextView) findViewById(R.id.gdpr_title)).setText(R.string.gdpr_page1_title);
        ((TextView) findViewById(R.id.gdpr_message)).setText(R.string.gdpr_page1_message);
        bindButton(R.id.gdpr_button_accept, 1).setText(R.string.gdpr_accept_all);
        // GONE also removes the button from the layout, so no click can report type 2.
        findViewById(R.id.gdpr_button_other).setVisibility(View.GONE);
    }
}
