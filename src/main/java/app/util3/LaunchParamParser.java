/*
 * Reads where a launch came from out of the launch intent: "open_source" from the extra of that
 * name or the query of the launch URI, and "open_uri" from the URI itself.
 */
package app.util3;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class LaunchParamParser {

    public static Map<String, String> parse(Intent intent) {
        Map<String, String> params = new HashMap<>();
        if (intent == null) {
            return params;
        }
        String source = intent.getStringExtra("open_source");
        Uri uri = intent.getData();
        if (uri != null) {
            params.put("open_uri", uri.toString());
            if (source == null && uri.isHierarchical()) {
                source = uri.getQueryParameter("open_source");
            }
        }
        if (source != null) {
            params.put("open_source", source);
        }
        return params;
    }
}
