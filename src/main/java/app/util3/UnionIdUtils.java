/*
 * Supplies identifiers and keys taken from SharedPreferences and LocalConfig, caching them in
 * static fields. An empty string means the value is not loaded yet and triggers a reload, so an
 * empty source is re-read on every call. The save/load pairs persist preference entries, log and
 * swallow any exception, and return an empty string when a read fails.
 */
package app.util3;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;

import com.common.common.LocalConfig;

public class UnionIdUtils {
    private static UnionIdUtils instance = null;
    private static String umengAppKey = "";
    private static String appsflyId = "";
    private static String companyKey = "";

    private UnionIdUtils() {
    }

    public static UnionIdUtils getInstance() {
        if (instance == null) {
            instance = new UnionIdUtils();
        }
        return instance;
    }
    public static String getAppsflyId(Context context) {
        if(TextUtils.isEmpty(appsflyId))
        {
            // The value is cached only once it is non-empty; an empty preference is read again on
            // each call.
            appsflyId = SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID", "");
        }
        return appsflyId;
    }
    public static String getCompanyKey() {
        String cipherKey = "YOUR_16_CHAR_KEY";
        if(TextUtils.isEmpty(companyKey))
        {
            String companyName = LocalConfig.getString("COMPANY_NAME","");
            // The company name is encrypted once with the fixed cipherKey, and that result is
            // reused afterwards.
            companyKey = Crypto.encrypt(companyName, cipherKey, null);
        }
        return companyKey;
    }

    public static String getUmengKey(Context context) {
        // context is not used; this reads UMENG_APPKEY from config, not the value written by
        // saveUmengKey.
        return getInstance().getUmengAppKey();
    }

    public static void saveUmengKey(Context context, String umengkey) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, "DBT_UMENGKEY", umengkey);
        } catch (Exception e) {
            Logger2.logError("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static String loadUmengKey(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, "DBT_UMENGKEY", "");
        } catch (Exception e) {
            Logger2.logError("COM-UnionIdUtils", e.getMessage());
        }
        // This line is reached only when the preference read throws.
        return "";
    }

    public static void saveBuglyKey(Context context, String buglykey) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, "DBT_BUGLYKEY", buglykey);
        } catch (Exception e) {
            Logger2.logError("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static String loadBuglyKey(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, "DBT_BUGLYKEY", "");
        } catch (Exception e) {
            Logger2.logError("COM-UnionIdUtils", e.getMessage());
        }
        return "";
    }

    public String getUmengAppKey() {
        if (TextUtils.isEmpty(umengAppKey)) {
            umengAppKey =LocalConfig.getString("UMENG_APPKEY","");
        }
        return umengAppKey;
    }
}
