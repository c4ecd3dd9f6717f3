/*
 * Serializes a String-keyed map to a JSON string, using one shared Gson instance and a fixed map
 * type token.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class JsonUtils {
    public static Gson gson = new Gson();
    public static Type mapType = new TypeToken<HashMap<String, Object>>() {
    }.getType();

    public static String toJson(HashMap<String, Object> hashMap) {
        return gson.toJson(hashMap, mapType);
    }
}
