/*
 * Stand-in for androidx.core's ActivityCompat (an AAR that Maven Central does not serve): the
 * called members, on the platform's own Activity methods.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
