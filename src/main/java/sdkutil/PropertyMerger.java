package sdkutil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** Copies every entry of one JSON object into another; entries of the source win. */
public class PropertyMerger {
    public static void merge(JSONObject from, JSONObject into) throws JSONException {
        if (from == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }
}
