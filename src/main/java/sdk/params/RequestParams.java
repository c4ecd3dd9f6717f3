/*
 * Builds the fields that are common to requests. fillCommonParams writes device, app, OS, channel,
 * language and feature values into a JSONObject supplied by the caller. The language value comes
 * from getLanguageCode, which folds the device locale into a small fixed set of codes.
 */
package sdk.params;

import style.StyleConfig;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.common.common.AppType;

import java.util.Locale;

import app.util3.UnionIdUtils;

import org.json.JSONObject;

import config.AppConfig;
import com.common.common.LocalConfig;

public class RequestParams {

    /**
     * Changes params in place and returns nothing. Any exception is only printed, so fields put
     * before the failure stay in params and the later ones are missing.
     */
    public static void fillCommonParams(JSONObject params, Context context) {
        try {
            params.put("deviceid", AppConfig.getDeviceId(false));
            // SDK app types send proxy "1" and take appid from UnionIdUtils.getUmengKey. Every
            // other app type takes appid from AppConfig.getAppId and sends no proxy field.
            if (AppType.SDK.equals(AppConfig.getAppType())) {
                params.put("proxy", "1");
                params.put("appid", UnionIdUtils.getUmengKey(context));
            } else {
                params.put("appid", AppConfig.getAppId());
            }
            params.put("pkgid", AppConfig.getPackageName(context));
            params.put("appver", AppConfig.getAppVersion(context));
            params.put("devver", "1.1");
            // Joins four Build values with commas. For example, manufacturer M, product P, brand B
            // and model X give "M,P,B,X".
            params.put("devicemodel", String.format(Locale.ENGLISH, "%s,%s,%s,%s",
                    Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL));
            params.put("os", "1");
            params.put("osver", AppConfig.getOsVersion());
            params.put("chnl", AppConfig.getChannel());
            params.put("lang", getLanguageCode());
            params.put("isroot", (AppConfig.isRooted() ? "1" : "0"));
            params.put("version", "1.0");
            // With the flag on, feedsupport is "1". Otherwise it is "2", and an empty fileNames
            // field is added as well.
            if (LocalConfig.getBoolean("isFeedbackSupportImage", false)) {
                params.put("feedsupport", "1");
            } else {
                params.put("feedsupport", "2");
                params.put("fileNames", "");
            }

            String styleType = StyleConfig.getInstance().getStyleType();
            // TextUtils.isEmpty treats both null and "" as empty, so in those cases styletype is
            // left out instead of being sent empty.
            if (!TextUtils.isEmpty(styleType)) {
                params.put("styletype", styleType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLanguageCode() {
        Locale locale;
        // From API 24 on, the first entry of the default LocaleList (the user's top-ranked
        // language) is used. Older releases fall back to Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        // The "en" start value is always replaced by one of the branches below. A language outside
        // the list yields "other", not "en". Both "in" and "id" give "in". For example, locale
        // fr_CA has language "fr" and returns "fr".
        String lang = "en";
        // This is a substring test on the language code. It gives "zh", which becomes "zh-TW" when
        // the full locale string contains zh_TW or zh_HK. For example, zh_HK gives "zh-TW", while
        // zh_CN stays "zh".
        if (language.contains("zh")) {
            lang = "zh";
            if (locale.toString().contains("zh_TW") || locale.toString().contains("zh_HK")) {
                lang = "zh-TW";
            }
        } else if (Locale.ENGLISH.getLanguage().equals(language) || Locale.UK.getLanguage().equals(language) || Locale.US.getLanguage().equals(language))
            lang = "en";
        else if (Locale.FRANCE.getLanguage().equals(language) || Locale.FRENCH.getLanguage().equals(language))
            lang = "fr";
        else if (Locale.ITALIAN.getLanguage().equals(language) || Locale.ITALY.getLanguage().equals(language))
            lang = "it";
        else if (Locale.GERMAN.getLanguage().equals(language) || Locale.GERMANY.getLanguage().equals(language) || Locale.GERMAN.getLanguage().equals(language))
            lang = "de";
        else if (Locale.KOREAN.getLanguage().equals(language) || Locale.KOREA.getLanguage().equals(language))
            lang = "ko";
        else if (Locale.JAPAN.getLanguage().equals(language) || Locale.JAPANESE.getLanguage().equals(language))
            lang = "ja";
        else if ("ru".equalsIgnoreCase(language))
            lang = "ru";
        else if ("es".equalsIgnoreCase(language))
            lang = "es";
        else if ("pt".equalsIgnoreCase(language))
            lang = "pt";
        else if ("ms".equalsIgnoreCase(language))
            lang = "ms";
        else if ("in".equalsIgnoreCase(language) || "id".equalsIgnoreCase(language))
            lang = "in";
        else if ("el".equalsIgnoreCase(language))
            lang = "el";
        else if ("cs".equalsIgnoreCase(language))
            lang = "cs";
        else
            lang = "other";
        return lang;
    }
}
