/*
 * Keeps the user's consent choices. The state code tells them together: 12 both allowed, 13 data
 * collection only, 2 personalised ads only, 3 neither, 0 no choice yet.
 */
package consent;

import android.content.Context;
import android.content.SharedPreferences;

public class GdprStateStore {
    private static final String PREFS = "gdpr_state";
    private static final String COLLECT_DATA = "allow_collect_data";
    private static final String PERSONALIZED_ADS = "allow_personalized_ads";
    private static final GdprStateStore INSTANCE = new GdprStateStore();

    public static GdprStateStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public int getStateCode(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(COLLECT_DATA)) {
            return 0;
        }
        boolean personalizedAds = prefs.getBoolean(PERSONALIZED_ADS, false);
        if (prefs.getBoolean(COLLECT_DATA, false)) {
            return personalizedAds ? 12 : 13;
        }
        return personalizedAds ? 2 : 3;
    }

    /** The new consent dialog is shown until the user has made a choice. */
    public boolean canShowNewGdpr(Context context) {
        return getStateCode(context) == 0;
    }

    public void setAllowCollectData(Context context, boolean allow) {
        prefs(context).edit().putBoolean(COLLECT_DATA, allow).apply();
    }

    public void setAllowPersonalizedAds(Context context, boolean allow) {
        prefs(context).edit().putBoolean(PERSONALIZED_ADS, allow).apply();
    }
}
