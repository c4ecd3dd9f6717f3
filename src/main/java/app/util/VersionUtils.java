/*
 * Reads the app's version name and code from PackageManager once and keeps them in static fields;
 * getFormattedVersion builds on getVersionName. An empty value counts as not cached, so an empty
 * name or a zero code causes a fresh lookup on the next call.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类：用于获取格式化后的版本号和版本名称
 */
public class VersionUtils {

    private static String cachedVersionName = "";   // 缓存原始版本名
    private static String formattedVersion = "";    // 缓存格式化后的版本名
    private static int cachedVersionCode = 0;       // 缓存版本号

    /**
     * 获取格式化后的应用版本名称。
     * 若版本格式正确（如 x.xx.xx），将自动补零 1.0.1   ==》1.00.01
     * 否则保持原样；若点多于两个，则提示检查版本号。
     *
     * @param ctx 上下文
     * @return 格式化后的版本名
     */
    public static String getFormattedVersion(Context ctx) {
        String version = getVersionName(ctx);
        if (TextUtils.isEmpty(formattedVersion)) {
            // This pattern needs exactly three numeric parts. Group 1 keeps the first part with
            // its dot, and a single-digit second or third part gets a leading zero. The parts are
            // then joined with no dot between them, so 1.0.1 becomes 1.0001 and 2.10.3 becomes
            // 2.1003.
            Pattern pattern = Pattern.compile("^([0-9]+\\.)([0-9]+)\\.([0-9]+)$");
            Matcher matcher = pattern.matcher(version);
            if (matcher.find()) {
                String start = matcher.group(1);
                String two = matcher.group(2);
                String three = matcher.group(3);
                if (two.length() == 1) {
                    two = "0" + two;
                }
                if (three.length() == 1) {
                    three = "0" + three;
                }
                formattedVersion = start + two + three;
            } else {
                // Names with four or more numeric parts trigger the toast and the log entry; names
                // such as 1.2 or 1.0-beta pass through unchanged with no warning.
                pattern = Pattern.compile("^[0-9]+\\.[0-9]+(\\.[0-9]+){2,}$");
                matcher = pattern.matcher(version);
                if (matcher.find()) {
                    String msg = "版本号最多只能有两个点，请检查一下清单文件版本号是否正确！！！";
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                    Log.e("CMVersionInst", msg);
                }
                // Once this non-empty value is stored, later calls return it, so the warning
                // appears at most once per process.
                formattedVersion = version;
            }
        }
        return formattedVersion;
    }

    /**
     * 获取应用的原始版本名称（未格式化）
     *
     * @param ctx 上下文
     * @return 原始版本名
     */
    public static String getVersionName(Context ctx) {
        if (TextUtils.isEmpty(cachedVersionName)) {
            String name;
            PackageManager manager = ctx.getPackageManager();
            try {
                PackageInfo pkgInfo = manager.getPackageInfo(ctx.getPackageName(), 0);
                name = pkgInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.logException(e);
                name = "";
            }
            cachedVersionName = name;
        }
        return cachedVersionName;
    }

    /**
     * 获取应用版本号（Code）
     *
     * @param ctx 上下文
     * @return 整型版本号
     */
    public static int getVersionCode(Context ctx) {
        if (cachedVersionCode != 0) {
            return cachedVersionCode;
        }
        int code = -1;
        PackageManager manager = ctx.getPackageManager();
        try {
            PackageInfo pkgInfo = manager.getPackageInfo(ctx.getPackageName(), 0);
            code = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
        }
        // A failed lookup stores -1, which is non-zero, so it is never retried; a real version
        // code of 0 is read again on every call.
        cachedVersionCode = code;
        return code;
    }
}
