package app.pay;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads request JSON into a Map (or List) in field order for the sign string: a number keeps its
 * literal text (1 stays "1", not 1.0), a nested object or array stays as its JSON text.
 */
public class ParamsTypeAdapter implements JsonDeserializer<Object> {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonObject()) {
            Map<Object, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), text(entry.getValue()));
            }
            return map;
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray()) {
            list.add(text(element));
        }
        return list;
    }

    private static String text(JsonElement element) {
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
