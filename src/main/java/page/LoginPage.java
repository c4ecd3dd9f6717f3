/*
 * Builds and shows a login dialog in the constructor, with the account and secret fields stacked
 * vertically; the login button only logs in once setLoginAdapter is called.
 */
package page;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.common.account.adapter.AbstractLoginAdapter;
import com.common.game.R;

/** A login page: the account and its secret, and a button that logs in with them through the adapter. */
public class LoginPage {
    private final AlertDialog dialog;
    public final EditText account;
    public final EditText secret;

    public LoginPage(Context context, String title) {
        account = new EditText(context);
        account.setHint(R.string.login_account);
        secret = new EditText(context);
        secret.setHint(R.string.login_secret);
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(account);
        fields.addView(secret);
        // The positive button gets a null listener here, so until setLoginAdapter runs, a tap just
        // closes the dialog.
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(fields)
                .setPositiveButton(R.string.login_button, null).create();
        dialog.show();
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setLoginAdapter(AbstractLoginAdapter adapter) {
        // A listener set on the button itself keeps the dialog open after a tap, so the fields
        // stay in place; the button exists only after show(), which the constructor already
        // called.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v ->
                adapter.login(account.getText().toString(), secret.getText().toString()));
    }
}
