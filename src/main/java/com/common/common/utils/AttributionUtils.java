package com.common.common.utils;

import android.content.Context;

import com.common.common.LocalConfig;

import app.util3.UnionIdUtils;

/**
 * Install attribution: the attribution id, media source, campaign and site that an attribution
 * SDK keeps in the app's preferences ("" until one has), the SDK-mode app id, and the company
 * name from the local switches.
 */
public class AttributionUtils {

    public static String getAfId(Context context) {
        return UnionIdUtils.getAppsflyId(context);
    }

    public static String getMedia(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context, "AF_MEDIA_SOURCE", "");
    }

    public static String getCampaign(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context, "AF_CAMPAIGN", "");
    }

    public static String getSiteId(Context context) {
        return SharedPreferencesUtil.getInstance().getString(context, "AF_SITE_ID", "");
    }

    /** The app id when the app runs as an SDK inside another app. */
    public static String getAppId(Context context) {
        return UnionIdUtils.getUmengKey(context);
    }

    public static String getSdkDbtId(Context context) {
        return getAppId(context);
    }

    public static String getCompanyName() {
        return LocalConfig.getString("COMPANY_NAME", "");
    }
}
