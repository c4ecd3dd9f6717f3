/*
 * Asks the user for the notification permission (Android 13 and up) from the activity in front,
 * unless it is granted already.
 */
package notification;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util3.ActivityStateHelper;
import app.util3.Logger2;

public class NotificationHelper {
    private static final String TAG = "COM-NotificationHelper";
    public static final int REQUEST_CODE = 9921;

    public static void requestPermission(Context context) {
        // Below Android 13 (TIRAMISU) notifications need no runtime permission, so that case also
        // returns early with the "already granted" log.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            Logger2.info(TAG, "notification permission already granted");
            return;
        }
        // The request needs an activity; with none in front nothing is asked, and this method
        // schedules no retry.
        Activity activity = ActivityStateHelper.getInstance(context).getTopActivity();
        if (activity == null) {
            Logger2.info(TAG, "no activity to ask for the notification permission");
            return;
        }
        // The answer arrives in the activity's onRequestPermissionsResult with REQUEST_CODE; this
        // method does not wait for it.
        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
        Logger2.info(TAG, "notification permission requested");
    }
}
