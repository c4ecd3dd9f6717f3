/* Stand-in for Meta Audience Network's AdSettings: the SDK is not rebuilt; it logs what the app sets. */
package com.facebook.ads;

import android.util.Log;

public class AdSettings {
    public static void setMediationService(String service) {
        Log.i("AudienceNetwork", "mediation service " + service);
    }

    public static void setMixedAudience(boolean mixed) {
        Log.i("AudienceNetwork", "mixed audience " + mixed);
    }
}
