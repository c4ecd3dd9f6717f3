/*
 * Consent page 1: what is asked, with "Accept all" (button 1) and "Manage options" (button 2).
 */
package com.common.gdpr.ui.customAlert;

import android.content.Context;
import android.widget.TextView;

import com.common.game.R;

public class FirstPageDialog extends ConsentDialog {
    public interface OnCheckedListener {
        void onChecked(int type, boolean isAgree);
    }

    public FirstPageDialog(Context context, boolean canUsePrivacyData, boolean canCollectData,
                           OnButtonClickListener listener, OnCheckedListener checkedListener) {
        // Dialog type 1 lets the listener tell this page from page 2, which shares the layout and
        // the button types 1 and 2.
        super(context, 1, R.layout.gdpr_page_dialog, listener);
        ((TextView) findViewById(R.id.gdpr_title)).setText(R.string.gdpr_page1_title);
        ((TextView) findViewById(R.id.gdpr_message)).setText(R.string.gdpr_page1_message);
        // bindButton returns the button, so the label goes on the same view whose click reports
        // type 1.
        bindButton(R.id.gdpr_button_accept, 1).setText(R.string.gdpr_accept_all);
        bindButton(R.id.gdpr_button_other, 2).setText(R.string.gdpr_manage);
    }
}
