/* The ads start-up step for devices below API 23: they need nothing more here, so it only logs. */
package compat;

import app.ads.AdLog;

public class LegacyCompat {
    public static void apply() {
        AdLog.LogDByAdsDebug("legacy device: no extra ad set-up");
    }
}
