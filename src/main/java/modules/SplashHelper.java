/*
 * Shows the launch splash over the first activity, once per process, when the packaged setting
 * "showSplash" is on; it closes itself after SPLASH_MS.
 */
package modules;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.common.common.LocalConfig;

import app.util3.Logger2;

public class SplashHelper {
    private static final long SPLASH_MS = 1500;
    /**
     * Static, so it lasts for the whole process; it is set before the dialog is built and never
     * reset.
     */
    private static boolean shown;

    public static void showIfNeeded(Activity activity) {
        if (shown || !LocalConfig.getBoolean("showSplash", false) || activity.isFinishing()) {
            return;
        }
        shown = true;
        TextView view = new TextView(activity);
        // The splash text is the app's label from its application info.
        view.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(32);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(20, 60, 120));
        // A full-screen dialog without a title bar covers the activity's own views.
        Dialog splash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        splash.setContentView(view);
        splash.show();
        Logger2.info("COM-SplashHelper", "splash shown");
        // The delay runs on the view's handler; if the activity is already finishing by then, the
        // dismiss is skipped.
        view.postDelayed(() -> {
            if (!activity.isFinishing()) splash.dismiss();
        }, SPLASH_MS);
    }
}
