package statistics;

import android.text.TextUtils;

import com.common.common.LauncherStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util3.Logger2;

/**
 * Watches the app's requests of the businesses listed in the online parameter
 * "net_monitor_tags" (comma-separated) while "net_monitor_switch" is "1", and reports how each
 * failed one as a "net_monitor" event. A success is only logged: the report's own upload is a
 * watched request too, so reporting successes would upload a new event after every upload.
 */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return "1".equals(LauncherStats.getOnlineConfigParams("net_monitor_switch"));
    }

    public List<String> getWhiteList() {
        List<String> tags = new ArrayList<>();
        String list = LauncherStats.getOnlineConfigParams("net_monitor_tags");
        if (!TextUtils.isEmpty(list)) {
            for (String tag : list.split(",")) {
                tags.add(tag.trim());
            }
        }
        return tags;
    }

    public void onStart(String url, String requestId, String tag) {
        Logger2.debug("COM-NetworkMonitor", "start " + tag + " " + requestId + " " + url);
    }

    public void onSuccess(String url, String response, String tag, int code) {
        Logger2.debug("COM-NetworkMonitor", "success " + tag + " " + code + " " + url);
    }

    public void onCodeFail(String url, String response, String tag, String requestId, String domain, int code) {
        report(url, tag, domain, "code_fail", code, response);
    }

    public void onFail(String url, String message, String tag, String requestId, int code) {
        report(url, tag, "", "fail", code, message);
    }

    public void onTimeout(String url, String exception, String domain, int code) {
        report(url, "", domain, "timeout", code, exception);
    }

    private void report(String url, String tag, String domain, String result, int code, String message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("tag", tag);
        params.put("domain", domain);
        params.put("result", result);
        params.put("code", code);
        params.put("msg", message);
        Analytics.onEvent("net_monitor", params, Analytics.TO_STATISTICS);
    }
}
