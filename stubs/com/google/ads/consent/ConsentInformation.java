/*
 * Stand-in for the consent SDK's consent-info request (Google's Consent SDK, in-house fork). It
 * asks no server: whether the user is in the EEA comes from the setting "consent.eea" (a system
 * property, "true" or "false", default false) that tests and runs choose. The answer is delivered
 * on the main thread, as the SDK does, and kept for GDPRHelper.
 */
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import consent.ConsentInfoCallback;

public class ConsentInformation {
    static final String PREFS = "consent_sdk";
    static final String IN_EEA = "location_in_eea";
    private final Context context;

    private ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    static boolean settingInEea() {
        return Boolean.parseBoolean(System.getProperty("consent.eea", "false"));
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (publisherIds == null || publisherIds.length == 0 || publisherIds[0].isEmpty()) {
                callback.onUpdateFailed("no publisher id");
                return;
            }
            boolean inEea = settingInEea();
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(IN_EEA, inEea).apply();
            callback.onUpdated(inEea);
        });
    }
}
