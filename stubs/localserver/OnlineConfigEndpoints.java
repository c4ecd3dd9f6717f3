/*
 * Stand-in for the online-config server's endpoints, on LocalBackend:
 * /DbtRemoteConfig/getParameter/obtain hands out the parameters read at start from the data file
 * that the system property "backend.config" names (stubs/localserver/online-config.json by
 * default), or {"resultCache":"same"} when the request's cache_code matches their hash;
 * /DbtRemoteConfig/getParameter/callback takes A/B reports. Replies go encrypted as the app reads them.
 */
package localserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class OnlineConfigEndpoints {
    public static final String OBTAIN = "/DbtRemoteConfig/getParameter/obtain";
    public static final String CALLBACK = "/DbtRemoteConfig/getParameter/callback";
    private static final String KEY = "REPLACE_WITH_KEY";
    private static final String IV = "0000000000000000";

    /** The parameters the server hands out; tests may change them. */
    public static final Map<String, String> PARAMS = new ConcurrentHashMap<>();

    private OnlineConfigEndpoints() {
    }

    static void register(LocalBackend backend) {
        loadParams(Paths.get(System.getProperty("backend.config", "stubs/localserver/online-config.json")));
        backend.on(OBTAIN, call -> {
            JSONObject data = call.data();
            if (data == null) {
                return LocalBackend.encrypt(new JSONObject().put("code", "1001").put("msg", "bad ENCODE_DATA").toString(), KEY, IV);
            }
            JSONObject params = new JSONObject(PARAMS);
            String hash = String.valueOf(params.toString().hashCode());
            JSONObject reply = new JSONObject()
                    .put("code", "0000")
                    .put("paramValueMap", hash.equals(data.optString("cache_code"))
                            ? new JSONObject().put("resultCache", "same") : params)
                    .put("resultHashCode", hash)
                    .put("unixTimeStamp", System.currentTimeMillis())
                    .put("zoneTime", TimeZone.getDefault().getID());
            return LocalBackend.encrypt(reply.toString(), KEY, IV);
        });
        backend.on(CALLBACK, call -> LocalBackend.encrypt(
                new JSONObject().put("code", call.data() == null ? "1001" : "0000").toString(), KEY, IV));
    }

    private static void loadParams(Path file) {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                PARAMS.put(key, json.getString(key));
            }
        } catch (Exception e) {
            System.err.println("LocalBackend: no online config parameters from " + file + ": " + e);
        }
    }
}
