package app.util3;

import android.content.Context;
import android.os.Build;

import com.common.common.LocalConfig;
import com.common.common.utils.DevicesUtils;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's performance level from memory and CPU count: 3 high (6 GB and 8 cores or more),
 * 2 middle (3 GB or more), 1 low. The local switch "isDisableDeviceLevel" leaves it out.
 */
public class DeviceLevelUtils {
    private static final long GB = 1024L * 1024 * 1024;

    public static boolean isDisabled(Context context) {
        return LocalConfig.getBoolean("isDisableDeviceLevel", false);
    }

    public static int getDeviceLevel(Context context) {
        long memory = DevicesUtils.getTotalMemory(context);
        if (memory >= 6 * GB && DevicesUtils.getCpuCount() >= 8) {
            return 3;
        }
        return memory >= 3 * GB ? 2 : 1;
    }

    /** The highest CPU clock in kHz, or "" when the system does not tell it. */
    public static String getCpuMaxFreq() {
        try (BufferedReader reader = new BufferedReader(
                new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getHardwareModel() {
        return Build.HARDWARE;
    }
}
