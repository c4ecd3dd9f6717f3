/*
 * Fetches the app's ApplicationInfo with GET_META_DATA, so its metaData bundle is filled in. The
 * result is kept in a volatile static field guarded by double-checked locking.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 工具类，用于获取应用的 ApplicationInfo 信息。
 */
public class AppInfoUtils {
    private static volatile ApplicationInfo applicationInfo;  // 缓存的应用信息

    /**
     * 获取应用的 ApplicationInfo 信息。
     *
     * @param context 上下文对象。
     * @return 包含应用信息的 ApplicationInfo 对象。
     */
    public static ApplicationInfo getApplicationInfo(Context context) {
        if (applicationInfo == null) {
            synchronized (AppInfoUtils.class) {
                if (applicationInfo == null) {
                    try {
                        applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        // If the lookup fails, the field stays null and null is returned, so the
                        // next call tries again.
                        LogUtils.logException(e);
                    }
                }
            }
        }
        return applicationInfo;
    }
}
