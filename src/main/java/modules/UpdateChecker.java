/*
 * Checks whether a newer version of the app is offered: the online config's
 * "update_version_code" against this build's version code. The callback gets 1 when a newer one
 * is offered, else 0.
 */
package modules;

import android.content.Context;
import android.content.pm.PackageManager;

import com.common.common.LauncherStats;

import app.util3.Encoder;

public class UpdateChecker {

    public interface Callback {
        void onResult(int status);
    }

    public static void checkUpdate(Context context, Callback callback) {
        int offered = Encoder.parseIntOrDefault(LauncherStats.getOnlineConfigParams("update_version_code"), 0);
        long current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            current = Long.MAX_VALUE;
        }
        callback.onResult(offered > current ? 1 : 0);
    }
}
