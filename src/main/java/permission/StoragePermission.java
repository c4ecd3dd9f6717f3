/*
 * Whether the app may write to external storage (what the camera and album need).
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class StoragePermission {
    public static boolean isGranted(Activity activity) {
        return activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
