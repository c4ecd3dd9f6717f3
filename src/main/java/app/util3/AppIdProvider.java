/*
 * The app id and device id for requests, the EU-user mark set by consent, screen sizes and dp
 * conversion, and the way to the app's system settings page.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;

import config.AppConfig;

public class AppIdProvider {

    public static String getAppId() {
        return AppConfig.getAppId();
    }

    /**
     * The context is not used; the id comes from DevicesUtils with the argument false.
     */
    public static String getDeviceId(Context context) {
        return DevicesUtils.getDeviceId(false);
    }

    /**
     * Stored as the string "1" or "0" under "eu_user", not as a boolean.
     */
    public static void setEuUser(boolean euUser) {
        SharedPreferencesUtil.getInstance().setString("eu_user", euUser ? "1" : "0");
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void openAppSettings() {
        Context context = AppConfig.getContext();
        // Opens this package's own system details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is needed because the start comes from the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
