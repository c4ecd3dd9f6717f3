/*
 * Answers a permission request: true when granted.
 */
package album;

public interface PermissionCallback {
    void onResult(boolean granted);
}
