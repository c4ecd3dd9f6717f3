/*
 * Shows the app's announcement, the online config's "announcement" text, in a dialog over the
 * activity in front; each text once (the last one shown is kept in preferences).
 */
package modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.common.LauncherStats;

import app.util3.ActivityStateHelper;
import app.util3.Logger2;
import app.util3.MainThreadHolder;

public class AnnouncementManager {
    private static final String TAG = "COM-AnnouncementManager";

    public static void show(Context context) {
        String text = LauncherStats.getOnlineConfigParams("announcement");
        SharedPreferences prefs = context.getSharedPreferences("announcement", Context.MODE_PRIVATE);
        // An empty text, or the same text as the last one shown, is skipped; a changed text shows
        // once, even if an older one was seen before.
        if (TextUtils.isEmpty(text) || text.equals(prefs.getString("shown", null))) {
            Logger2.info(TAG, "no new announcement");
            return;
        }
        // The dialog is built on the main thread, and the top activity is looked up there when the
        // task runs, not when show was called.
        MainThreadHolder.runOnMainThread(() -> {
            Activity activity = ActivityStateHelper.getInstance(context).getTopActivity();
            if (activity == null || activity.isFinishing()) {
                Logger2.info(TAG, "no activity to show the announcement");
                return;
            }
            new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
            // The text is stored only after the dialog was shown, so a run with no usable activity
            // leaves it to show next time.
            prefs.edit().putString("shown", text).apply();
            Logger2.info(TAG, "announcement shown: " + text);
        });
    }
}
