/*
 * Stand-in for the statistics servers' endpoints, on LocalBackend: new events
 * (/EventStatServ/reportByBody.do), user data (/UserStatServ/reportV2) and old events
 * (/EventStatServ/report.do). Each takes its data from ENCODE_DATA and answers with the code its
 * caller reads: success when that data decodes as JSON, else an error code.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class StatisticsEndpoints {
    public static final String EVENTS = "/EventStatServ/reportByBody.do";
    public static final String USER = "/UserStatServ/reportV2";
    public static final String OLD_EVENTS = "/EventStatServ/report.do";

    private StatisticsEndpoints() {
    }

    static void register(LocalBackend backend) {
        // Api version 3.5 reads the bare code; 3.8 and 4.0 read {code, msg}.
        backend.on(EVENTS, call -> {
            String code = call.data() == null ? "1" : "0";
            return "3.5".equals(call.params.get("apiVer")) ? code
                    : new JSONObject().put("code", code).put("msg", "").toString();
        });
        backend.on(USER, call -> new JSONObject().put("code", call.data() == null ? "1" : "0000").put("msg", "").toString());
        backend.on(OLD_EVENTS, call -> new JSONObject().put("code", call.data() == null ? "1" : "0").toString());
    }

    /** The events that the server took at a path: the "data" entries of the calls it answered with success. */
    public static List<JSONObject> events(LocalBackend backend, String path) {
        List<JSONObject> events = new ArrayList<>();
        for (LocalBackend.Call call : backend.calls(path)) {
            JSONObject data = call.data();
            JSONArray list = data == null || call.status != 200 ? null : data.optJSONArray("data");
            for (int i = 0; list != null && i < list.length(); i++) {
                events.add(list.optJSONObject(i));
            }
        }
        return events;
    }
}
