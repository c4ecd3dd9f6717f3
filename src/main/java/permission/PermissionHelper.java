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
    private final PermissionRequest permissionRequest;

    public PermissionHelper(Activity activity, PermissionRequest permissionRequest) {
        this.activity = activity;
        this.permissionRequest = permissionRequest;
    }

    public void request() {
        for (String permission : permissionRequest.getPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissionRequest.getPermissions(), permissionRequest.getRequestCode());
                return;
            }
        }
        permissionRequest.onGranted();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionRequest.getRequestCode()) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            permissionRequest.onGranted();
        } else {
            permissionRequest.onDenied();
        }
    }
}
