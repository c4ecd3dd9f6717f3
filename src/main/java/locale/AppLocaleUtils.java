package locale;

import android.content.Context;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's current locale, and the locale fields that requests carry.
 */
public class AppLocaleUtils {

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** Adds the locale of the app's configuration as plain strings ("lang", "country"). */
    public static void addLocaleInfo(JSONObject json, Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        try {
            json.put("lang", locale.getLanguage());
            json.put("country", locale.getCountry());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
