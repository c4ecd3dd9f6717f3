package base;

import config.AppConfig;

public class GameConfig {

    /** The game is this app: its id is the app id. */
    public static String getGameId() {
        return AppConfig.getAppId();
    }
}
