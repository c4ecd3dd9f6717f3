/*
 * Receives the cutout height that NotchScreenHelper.detectNotch finds (0 when none).
 */
package app.util3;

public interface NotchCallback {
    void onNotchHeight(int height);
}
