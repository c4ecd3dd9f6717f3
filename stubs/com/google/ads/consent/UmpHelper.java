/*
 * Stand-in for Google's User Messaging Platform (UMP) behind the app's consent wrapper. It asks
 * no server: whether the user is in the EEA comes from the setting "consent.eea" (see
 * ConsentInformation). In the EEA its consent form is a plain dialog with "Consent" and
 * "Do not consent"; the answer is kept and handed to the UmpResultListener.
 */
package com.google.ads.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

public class UmpHelper {
    private static final String PREFS = "ump_consent";
    private static final String IN_EEA = "in_eea";
    private static final String CONSENT = "consent";
    private static final UmpHelper INSTANCE = new UmpHelper();
    private UmpResultListener listener;

    public static UmpHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLocationInEur(Context context) {
        return prefs(context).getBoolean(IN_EEA, false);
    }

    public boolean getUserConsent(Context context) {
        return !isLocationInEur(context) || prefs(context).getBoolean(CONSENT, false);
    }

    public void setUmpResultListener(UmpResultListener listener) {
        this.listener = listener;
    }

    public void showGDPRInLauncher(Context context, NewGDPRDelegate delegate) {
        boolean inEea = ConsentInformation.settingInEea();
        prefs(context).edit().putBoolean(IN_EEA, inEea).apply();
        if (!inEea) {
            finish(false, true, delegate, 1);
        } else if (prefs(context).contains(CONSENT)) {
            boolean consent = prefs(context).getBoolean(CONSENT, false);
            finish(true, consent, delegate, consent ? 12 : 3);
        } else {
            showForm(context, delegate);
        }
    }

    public void showPrivacyOptionsForm(Context context) {
        if (isLocationInEur(context)) {
            showForm(context, null);
        }
    }

    private void showForm(Context context, NewGDPRDelegate delegate) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("This app asks for your consent to use your personal data.")
                .setCancelable(false)
                .setPositiveButton("Consent", (d, w) -> choose(context, true, delegate))
                .setNegativeButton("Do not consent", (d, w) -> choose(context, false, delegate))
                .show());
    }

    private void choose(Context context, boolean consent, NewGDPRDelegate delegate) {
        prefs(context).edit().putBoolean(CONSENT, consent).apply();
        finish(true, consent, delegate, consent ? 12 : 3);
    }

    private void finish(boolean inEea, boolean consent, NewGDPRDelegate delegate, int state) {
        if (delegate != null) {
            delegate.onComplete(0, state, null);
        }
        if (listener != null) {
            listener.onResult(inEea, consent);
        }
    }
}
