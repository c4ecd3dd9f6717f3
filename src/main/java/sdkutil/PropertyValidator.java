package sdkutil;

import app.util3.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Event names start with an English letter and hold letters, digits and '_', 50 at most.
 * Property names are non-empty; values are text, numbers, booleans, arrays or objects.
 */
public class PropertyValidator {
    private static final Pattern EVENT_NAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{0,49}$");

    public static boolean isInvalidEventName(String name) {
        return name == null || !EVENT_NAME.matcher(name).matches();
    }

    public static boolean isValidProperties(JSONObject properties) {
        if (properties == null) {
            return true;
        }
        for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = properties.opt(key);
            if (key.isEmpty() || !(value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof JSONArray || value instanceof JSONObject || value == JSONObject.NULL)) {
                Logger2.warn("NDStatistic.PropertyValidator", "Property [" + key + "] is invalid: " + value);
                return false;
            }
        }
        return true;
    }
}
