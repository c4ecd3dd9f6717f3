/*
 * isLoaded always reports false, and configure returns the same controller untouched, ignoring
 * loop, so calls can still chain on it. The other methods ignore their arguments entirely, and
 * none of them calls the controller.
 */
package app.callback;

/**
 * ChannelController 的空操作辅助方法
 */
public final class PlayerHelper {

    public static void hide(ChannelController controller) {
    }

    public static void setEnabled(ChannelController controller, boolean active) {
    }

    public static void setPriority(ChannelController controller, int order) {
    }

    public static boolean isLoaded(ChannelController controller) {
        return false;
    }

    public static ChannelController configure(ChannelController controller, boolean loop) {
        return controller;
    }

    public static void setCallback(ChannelController controller, BooleanCallback callback) {
    }

    public static void clearState(ChannelController controller) {
    }
}
