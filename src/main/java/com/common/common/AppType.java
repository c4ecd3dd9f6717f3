/*
 * The kinds of app this layer can run in; `name` is the value of the APP_TYPE setting.
 */
package com.common.common;

public enum AppType {
    APP("app"), SDK("sdk"), C_GAME_APP("c_game"), U3D_GAME_APP("u3d_game");

    public final String name;

    AppType(String name) {
        this.name = name;
    }

    public static AppType of(String name, AppType defaultType) {
        for (AppType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return defaultType;
    }
}
