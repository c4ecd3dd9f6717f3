/*
 * One permission request: its request code, the permissions it asks for, and what to do when they
 * are granted or refused.
 */
package permission;

public interface PermissionRequest {
    int getRequestCode();

    String[] getPermissions();

    void onGranted();

    void onDenied();
}
