/*
 * Common switches and look-ups: the GDPR and secondary-statistics switches (manifest meta-data
 * through LocalConfig, on unless set "false"), the time zone's offset in hours, and the country
 * of the device's IP address asked of the IP-location host ({"country":"US"}).
 */
package com.common.common.utils;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.LocalConfig;

import org.json.JSONObject;

import java.util.TimeZone;

import config.AppConfig;

public class CommonUtils {

    public interface IpLocationListener {
        void onFail(String msg);

        void onSuccess(String countryCode);
    }

    public static boolean isGdprEnabled() {
        return LocalConfig.getBoolean("GDPR_ENABLED", true);
    }

    public static boolean isSecondaryStatisticsEnabled() {
        return LocalConfig.getBoolean("SECONDARY_STATISTICS_ENABLED", true);
    }

    public static float getZoneOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000f;
    }

    public static void requestIpLocation(final IpLocationListener listener) {
        String url = HostConstants.IPLOCATION.getUrl() + "/ip/country";
        VolleySingleton.getInstance(AppConfig.getContext()).getRequestQueue().add(new StringRequest(Request.Method.GET, url, response -> {
            String country = null;
            try {
                country = new JSONObject(response).optString("country");
            } catch (Exception e) {
                // not JSON: reported as a failure below
            }
            if (TextUtils.isEmpty(country)) {
                listener.onFail("no country in: " + response);
            } else {
                listener.onSuccess(country);
            }
        }, error -> listener.onFail(String.valueOf(error.getMessage()))));
    }
}
