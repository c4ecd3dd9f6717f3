/*
 * Asks for permissions on behalf of app parts that have no screen of their own: request starts
 * the system request on the given activity, and the game screen hands the result back here, which
 * answers the waiting callback with true when every permission was granted.
 */
package util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import album.PermissionCallback;

public class PermissionRequestManager {
    private static final PermissionRequestManager instance = new PermissionRequestManager();
    private final Map<Integer, PermissionCallback> pending = new ConcurrentHashMap<>();

    public static PermissionRequestManager getInstance() {
        return instance;
    }

    public void request(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        pending.put(requestCode, callback);
        activity.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.remove(requestCode);
        if (callback == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        callback.onResult(granted);
    }
}
