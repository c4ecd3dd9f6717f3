/*
 * Holds four per-category ad limits as shared static state, loaded from a JSON object, along with
 * a single event listener and an SDK start-up hook. Each limit defaults to 10 until parseConfig
 * runs.
 */
package ads.limit;

import android.content.Context;
import android.os.Build;

import compat.LegacyCompat;
import sdk.AdSdkInitializer;

import org.json.JSONObject;

import listener.AdEventListener;

public class AdLimitConfig {
    public static int splashLimit = 10;
    public static int rewardLimit = 10;
    public static int brandLimit = 10;
    public static int otherLimit = 10;

    private static AdEventListener listener;

    public static int getSplashLimit() {
        return splashLimit;
    }

    public static int getRewardLimit() {
        return rewardLimit;
    }

    public static int getBrandLimit() {
        return brandLimit;
    }

    public static int getOtherLimit() {
        return otherLimit;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null makes notifyListener do
     * nothing.
     */
    public static void setListener(AdEventListener l) {
        listener = l;
    }

    public static void notifyListener() {
        if (listener != null) {
            listener.onEvent();
        }
    }

    /**
     * Missing or negative values fall back to 10; for example {"splash":-3,"reward":5} leaves
     * splash 10, reward 5, brand 10 and other 10.
     */
    public static void parseConfig(JSONObject jsonObject) {
        if (jsonObject == null) return;
        try {
            splashLimit = jsonObject.optInt("splash", 10);
            rewardLimit = jsonObject.optInt("reward", 10);
            brandLimit = jsonObject.optInt("brand", 10);
            otherLimit = jsonObject.optInt("other", 10);
            if (splashLimit < 0) splashLimit = 10;
            if (rewardLimit < 0) rewardLimit = 10;
            if (brandLimit < 0) brandLimit = 10;
            if (otherLimit < 0) otherLimit = 10;
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public static void init(Context context) {
        AdSdkInitializer.init(context);
        // The legacy step runs only below API level 23, after the SDK initializer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            LegacyCompat.apply();
        }
    }
}
