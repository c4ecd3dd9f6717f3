/*
 * Builds an AlertDialog on the current activity for each tag and keeps it in a map, so a later
 * show, getPage, dismiss or refresh under the same tag finds it. Showing under a tag first
 * dismisses the dialog already there, so the map keeps one dialog per tag. The listener's type,
 * tested in a fixed order, picks the buttons; the "user_security_tag" dialog shows the logged-in
 * user's id instead of the given text.
 */
package provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.common.login.UserInfo;
import com.common.game.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.callback.ActionListener;
import app.callback.BaseDialogListener;
import app.callback.CancelListener;
import app.callback.ConfirmListener;
import app.callback.DialogCallback;
import app.callback.ShowListener;
import app.login.LoginController;
import config.AppConfig;
import loginsdk.LoginTypeRegistry;
import page.LoginPage;

/**
 * The login UI's dialogs on the screen in front, one per tag: the title is the tag's string
 * (login_dialog_<tag>), the buttons those of the listener's kind. Going back (cancel) calls the
 * listener's onDisMiss.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();
    private final Map<String, Dialog> dialogs = new ConcurrentHashMap<>();

    public static DialogManager getInstance() {
        return instance;
    }

    public void show(String tag, String text, BaseDialogListener listener) {
        Activity activity = AppConfig.getCurrentActivity();
        if (activity == null) {
            LoginTypeRegistry.log("no screen for dialog " + tag);
            return;
        }
        dismiss(tag);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title(activity, tag));
        String message = "user_security_tag".equals(tag) ? userText() : text;
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // The types are tested in this order, so a listener that implements several of these
        // interfaces gets only the buttons of the first match.
        if (listener instanceof DialogCallback) {
            List<LoginSupportItemInfo> items = LoginTypeRegistry.getInstance().getSupportedItems();
            String[] types = new String[items.size()];
            for (int i = 0; i < types.length; i++) {
                types[i] = items.get(i).loginType;
            }
            // A picked item passes its login type to the callback's showDialog on the same
            // activity.
            builder.setItems(types, (d, which) -> ((DialogCallback) listener).showDialog(activity, types[which]));
        } else if (listener instanceof ActionListener) {
            ActionListener action = (ActionListener) listener;
            // The method names differ from the labels: onConfirm is switch, onRetry is delete, and
            // onSkip is log out.
            builder.setPositiveButton(R.string.login_switch, (d, w) -> action.onConfirm())
                    .setNeutralButton(R.string.login_delete, (d, w) -> action.onRetry())
                    .setNegativeButton(R.string.login_logout, (d, w) -> action.onSkip());
        } else if (listener instanceof ConfirmListener) {
            builder.setPositiveButton(android.R.string.ok, (d, w) -> ((ConfirmListener) listener).confirm())
                    .setNegativeButton(android.R.string.cancel, (d, w) -> listener.onDisMiss());
        } else if (listener instanceof CancelListener) {
            builder.setPositiveButton(R.string.login_again, (d, w) -> ((CancelListener) listener).onCancelled());
        } else if (listener instanceof ShowListener) {
            builder.setPositiveButton(android.R.string.ok, (d, w) -> ((ShowListener) listener).onReady());
        } else if (listener != null) {
            // Any other listener gets only an OK button that calls onDisMiss, the same as going
            // back.
            builder.setPositiveButton(android.R.string.ok, (d, w) -> listener.onDisMiss());
        }
        if (listener != null) {
            builder.setOnCancelListener(d -> listener.onDisMiss());
        }
        AlertDialog dialog = builder.create();
        if (listener instanceof ShowListener) {
            // onShow runs when the dialog appears, while onReady runs only when OK is pressed.
            dialog.setOnShowListener(d -> ((ShowListener) listener).onShow());
        }
        // Stored before show so dismiss by tag works at once; a dialog closed by its own button
        // stays in the map until the tag is dismissed or reused.
        dialogs.put(tag, dialog);
        dialog.show();
    }

    public void dismiss(String... tags) {
        for (String tag : tags) {
            // Removing before dismissing means a tag with no dialog, or one already dismissed, is
            // simply ignored.
            Dialog dialog = dialogs.remove(tag);
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /** Shows the user center's data anew. */
    public void refresh(String tag) {
        Dialog dialog = dialogs.get(tag);
        // Only the user-security dialog is updated, with the user id read at the time of the call;
        // other tags are ignored.
        if (dialog instanceof AlertDialog && "user_security_tag".equals(tag)) {
            ((AlertDialog) dialog).setMessage(userText());
        }
    }

    public void closeTag(String tag) {
        dismiss(tag);
    }

    /** A login page shown under the tag. */
    public LoginPage getPage(String tag, String page) {
        dismiss(tag);
        Activity activity = AppConfig.getCurrentActivity();
        LoginPage loginPage = new LoginPage(activity, title(activity, tag));
        dialogs.put(tag, loginPage.getDialog());
        return loginPage;
    }

    private static String title(Context context, String tag) {
        // The tag "LOGIN" looks up the string login_dialog_login; with no such string the id is 0
        // and the raw tag becomes the title.
        int id = context.getResources().getIdentifier("login_dialog_" + tag.toLowerCase(), "string", context.getPackageName());
        return id == 0 ? tag : context.getString(id);
    }

    private static String userText() {
        UserInfo user = LoginController.getInstance().getUserInfo();
        // With no user logged in the text is empty, and show then sets no message at all.
        return user == null ? "" : user.userId;
    }
}
