/*
 * The attribution settings of the app (online config "uatt_config"), read at game start, once the
 * online config has loaded, and logged.
 */
package uatt;

import com.common.common.LauncherStats;

import app.util3.Logger2;

public class UattConfig {
    public static void init() {
        String value = LauncherStats.getOnlineConfigParams("uatt_config");
        Logger2.info("COM-UattConfig", "attribution config: " + (value == null ? "" : value));
    }
}
