/*
 * Fixed values the app shares: the package names of the app stores it can open, Google Play at
 * index 7.
 */
package config;

public class AppConstants {
    public static final String[] PACKAGE_NAMES = {
            "com.tencent.android.qqdownloader", "com.qihoo.appstore", "com.baidu.appsearch", "com.xiaomi.market",
            "com.huawei.appmarket", "com.oppo.market", "com.bbk.appstore", "com.android.vending"};
}
