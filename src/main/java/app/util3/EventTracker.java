package app.util3;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import statistics.Analytics;

/** Reports a plain event of the framework to statistics. */
public class EventTracker {

    public static void trackEvent(String name, Map<String, ?> params) {
        Analytics.onEvent(name, params, Analytics.TO_STATISTICS);
    }

    public static void onEvent(String name, Map<String, ?> params) {
        trackEvent(name, params);
    }

    public static void track(String name, JSONObject props) throws JSONException {
        Map<String, Object> params = new HashMap<>();
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, props.get(key));
        }
        trackEvent(name, params);
    }
}
