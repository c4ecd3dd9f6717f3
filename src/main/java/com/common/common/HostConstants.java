package com.common.common;

/**
 * The app's back-end hosts, each under its business name (the name the network layer routes and
 * watches requests by). A host's base URL is a setting: when the system property
 * {@code backend.url} is set, every host answers under {@code <backend.url>/<business name>};
 * otherwise a host keeps the address the code gives it.
 */
public enum HostConstants {
    EVENT("event", "https://stat.example:8607"),
    EVENT_BACKUP("event-backup", "https://stat-backup.example:8707"),
    REMOTECFG("remotecfg", ""),
    OLDEVENT("oldevent", ""),
    PAY("pay", "https://pay.example:8609"),
    PAY_TEST("pay-test", "https://pay-test.example:8640"),
    FEEDBACK("feedback", "https://feedback.example:8611"),
    IPLOCATION("iplocation", ""),
    LOGIN("login", ""),
    BID("bid", "");

    public static final String BACKEND_URL_PROPERTY = "backend.url";

    private final String bizName;
    private final String defaultUrl;

    HostConstants(String bizName, String defaultUrl) {
        this.bizName = bizName;
        this.defaultUrl = defaultUrl;
    }

    public String getBizName() {
        return bizName;
    }

    /** The base URL, without a trailing slash. */
    public String getUrl() {
        String backend = System.getProperty(BACKEND_URL_PROPERTY);
        return backend == null || backend.isEmpty() ? defaultUrl : backend + "/" + bizName;
    }

    /** The host of a business name, or null. */
    public static HostConstants forBizName(String bizName) {
        for (HostConstants host : values()) {
            if (host.bizName.equals(bizName)) {
                return host;
            }
        }
        return null;
    }
}
