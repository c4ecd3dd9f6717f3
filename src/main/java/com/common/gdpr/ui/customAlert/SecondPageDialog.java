/*
 * Consent page 2: the uses explained, with "Accept all" (button 1) and "Choose partners" (button 2).
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.widget.TextView;

import com.common.game.R;

public class SecondPageDialog extends ConsentDialog {
    public SecondPageDialog(Context context, OnButtonClickListener listener) {
        // Reuses page 1's layout; only dialog type 2 and the texts differ, so the listener must
        // check the type to tell this button 2 (partners) from page 1's.
        super(context, 2, R.layout.gdpr_page_dialog, listener);
        ((TextView) findViewById(R.id.gdpr_title)).setText(R.string.gdpr_page2_title);
        ((TextView) findViewById(R.id.gdpr_message)).setText(R.string.gdpr_page2_message);
        bindButton(R.id.gdpr_button_accept, 1).setText(R.string.gdpr_accept_all);
        bindButton(R.id.gdpr_button_other, 2).setText(R.string.gdpr_choose_partners);
    }
}
