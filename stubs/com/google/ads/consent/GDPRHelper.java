/*
 * Stand-in for the consent SDK's helper (in-house fork of Google's Consent SDK): the EEA location
 * that ConsentInformation found (unknown counts as in the EEA), whether the launcher consent
 * flow has run, and the personalised-ads permission read from the app's stored choice.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

import consent.GdprStateStore;

public class GDPRHelper {
    private static final String LAUNCHER_SHOWN = "launcher_act_shown";
    private static final GDPRHelper INSTANCE = new GDPRHelper();

    public static GDPRHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(ConsentInformation.PREFS, Context.MODE_PRIVATE);
    }

    public boolean isRequestLocationInEeaOrUnknown(Context context) {
        return prefs(context).getBoolean(ConsentInformation.IN_EEA, true);
    }

    /** The request runs until the launcher flow has shown its dialog, unless the user is known to be outside the EEA. */
    public boolean needRequestGDPRInfo(Context context) {
        return !prefs(context).getBoolean(LAUNCHER_SHOWN, false) && isRequestLocationInEeaOrUnknown(context);
    }

    public void saveLauncherActShowFlag(Context context) {
        prefs(context).edit().putBoolean(LAUNCHER_SHOWN, true).apply();
    }

    /** Personalised ads are allowed when the stored choice allows them (states 12 and 2). */
    public boolean needInitSDK(Context context) {
        int state = GdprStateStore.getInstance().getStateCode(context);
        return state == 12 || state == 2;
    }

    public boolean isAllowShowPersonalAds(Context context) {
        return !isRequestLocationInEeaOrUnknown(context) || needInitSDK(context);
    }
}
