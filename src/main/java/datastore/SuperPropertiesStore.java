/*
 * Keeps the super properties as one JSON string: set serializes the object, and each get parses it
 * into a new JSONObject.
 */
package datastore;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Future;

/** Properties added to every event ("super_properties"), an empty object until set. */
public class SuperPropertiesStore extends PrefsStore {
    public SuperPropertiesStore(Future<SharedPreferences> prefs) {
        super(prefs);
    }

    public JSONObject get() {
        try {
            return new JSONObject(prefs().getString("super_properties", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void set(JSONObject properties) {
        prefs().edit().putString("super_properties", properties.toString()).apply();
    }
}
