/*
 * Logs system-wide and current-process memory figures through Logger2 and reports whether Android
 * considers the system low on memory. checkLowMemory fills an ActivityManager.MemoryInfo, logs its
 * totals, and then passes the same ActivityManager to logProcessMemory for this process's PSS
 * breakdown. Every size goes through formatBytes, and kilobyte figures pass through
 * formatKilobytes first. No state is kept between calls.
 */
package app.util3;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MemoryUtils {
    /**
     * 输出系统及进程内存使用情况，返回系统是否处于低内存运行
     */
    public static boolean checkLowMemory(Context context) {
        // 系统内存监控
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the supplied object in place, so memInfo must be created before this
        // call.
        activityManager.getMemoryInfo(memInfo);
        
        

        logMessage("系统总内存:" + formatBytes(memInfo.totalMem));
        logMessage("系统剩余内存:" + formatBytes(memInfo.availMem));
        logMessage("系统剩余内存低于 " + formatBytes(memInfo.threshold) + " 时视为低内存运行");
        logMessage("系统是否处于低内存运行："+memInfo.lowMemory);
        logProcessMemory(activityManager);
        // The caller gets the system's own lowMemory flag; nothing here compares availMem with
        // threshold itself.
        return memInfo.lowMemory;
    }
    public static String formatKilobytes(double kilobytes) {
        // Debug.MemoryInfo reports kilobytes, so they are scaled to bytes and formatBytes picks
        // the unit, e.g. 2048 KB becomes 2097152 bytes and then "2.00MB".
        return formatBytes(kilobytes * 1024);
    }


    /**
     * 格式化输出
     */
    public static String formatBytes(double bytes) {
        // Values under 1024 keep the raw double text, e.g. 512 gives "512.0Byte".
        if (bytes / 1024d < 1) {
            return bytes + "Byte";
        } else {
            double kb = bytes / 1024d;
            if (kb / 1024d < 1) {
                // Building from Double.toString keeps the short decimal form, and rounding is
                // half up, e.g. 1536 bytes gives 1.5 KB, shown as "1.50KB".
                BigDecimal bigDecimal = new BigDecimal(Double.toString(kb));
                return bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString()
                        + "KB";
            } else {
                double mb = kb / 1024d;
                if (mb / 1024d < 1) {
                    BigDecimal bigDecimal = new BigDecimal(Double.toString(mb));
                    return bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString()
                            + "MB";
                } else {
                    double gb = mb / 1024d;
                    if (gb / 1024d < 1) {
                        BigDecimal bigDecimal = new BigDecimal(Double.toString(gb));
                        return bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString()
                                + "GB";
                    }
                    // Anything of 1024 GB or more ends here, so TB is the largest unit.
                    double tb = gb / 1024d;
                    BigDecimal bigDecimal = new BigDecimal(tb);
                    return   bigDecimal.setScale(2, RoundingMode.HALF_UP).toPlainString()+"TB";
                }
            }
        }
    }

    private static void logMessage(String msg) {
        Logger2.log("MemoryUtil", msg);
    }

    // 进程内存详情
    private static void logProcessMemory(ActivityManager activityManager) {
        // Only this process's pid is requested, so at most one entry is expected and index 0 is
        // read after the length check.
        Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        if (memInfos.length > 0) {
            logMessage("-PSS memoryInfo,totalPss: " + formatKilobytes(memInfos[0].getTotalPss()));
            int dalvikPss = memInfos[0].dalvikPss;
            int dalvikPrivateDirty = memInfos[0].dalvikPrivateDirty;
            int dalvikSharedDirty = memInfos[0].dalvikSharedDirty;

            logMessage(" dalvikPss: " + formatKilobytes(dalvikPss));
            logMessage(" privateDirty: " + formatKilobytes(dalvikPrivateDirty));
            logMessage(" sharedDirty: " + formatKilobytes(dalvikSharedDirty));
            // The blank line separates the dalvik group from the native and other groups in the
            // log.
            logMessage("\n");

            int nativePss = memInfos[0].nativePss;
            int nativePrivateDirty = memInfos[0].nativePrivateDirty;
            int nativeSharedDirty = memInfos[0].nativeSharedDirty;
            logMessage(" nativePss: " + formatKilobytes(nativePss));
            logMessage(" privateDirty: " + formatKilobytes(nativePrivateDirty));
            logMessage(" sharedDirty: " + formatKilobytes(nativeSharedDirty));

            int otherPss = memInfos[0].otherPss;
            int otherPrivateDirty = memInfos[0].otherPrivateDirty;
            int otherSharedDirty = memInfos[0].otherSharedDirty;

            logMessage(" otherPss: " + formatKilobytes(otherPss));
            logMessage(" privateDirty: " + formatKilobytes(otherPrivateDirty));
            logMessage(" sharedDirty: " + formatKilobytes(otherSharedDirty));
        }
    }
}
