package com.common.common.net;

import com.common.common.HostConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base URLs of the app's servers by business name ("remotecfg", "oldevent", "pay", ...), taken from
 * {@link HostConstants}; refreshUrls() reads them again.
 */
public class ServerConfig {
    private static final ServerConfig INSTANCE = new ServerConfig();

    private final Map<String, String> urls = new ConcurrentHashMap<>();

    public static ServerConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl(String bizName) {
        String url = urls.get(bizName);
        if (url == null) {
            HostConstants host = HostConstants.forBizName(bizName);
            url = host == null ? "" : host.getUrl();
            urls.put(bizName, url);
        }
        return url;
    }

    public String getServerUrl(String bizName) {
        return getBaseUrl(bizName);
    }

    public String getUrl(String bizName) {
        return getBaseUrl(bizName);
    }

    public void refreshUrls() {
        urls.clear();
    }
}
