package clock;

import ID.OnlineConfigManager;

/** The server-calibrated time in milliseconds (from the online config's last sync), or 0 before any sync. */
public class TimeSource {
    public static long now() {
        return OnlineConfigManager.getInstance().getCurrentServerTime();
    }
}
