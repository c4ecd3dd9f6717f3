/*
 * Runs one permission request for an activity: request asks the system for what is not yet
 * granted, and the matching result calls onGranted when every permission was granted, else
 * onDenied.
 */
package permission;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {
    private final Activity activity;
    private final PurchaseChecker checker;

    public PermissionHelper(Activity activity, PurchaseChecker checker) {
        this.activity = activity;
        this.checker = checker;
    }

    public void request() {
        for (String permission : checker.getPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(checker.getPermissions(), checker.getRequestCode());
                return;
            }
        }
        checker.onGranted();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != checker.getRequestCode()) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            checker.onGranted();
        } else {
            checker.onDenied();
        }
    }
}
