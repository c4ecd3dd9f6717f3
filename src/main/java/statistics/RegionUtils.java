package statistics;

import com.common.common.LocalConfig;

/** Whether the statistics SDK serves the EU region (local switch "isSupportEU", off by default). */
public class RegionUtils {
    public static boolean isSupportEU() {
        return LocalConfig.getBoolean("isSupportEU", false);
    }
}
