/* Stand-in for Volley's HttpHeaderParser (the modified Volley no registry serves). */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    /**
     * Sets only data and headers; Volley also parses etag, dates, TTLs.
     */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers;
        return entry;
    }

    public static String parseCharset(Map<String, String> headers) {
        String contentType = null;
        for (Map.Entry<String, String> h : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(h.getKey())) {
                contentType = h.getValue();
            }
        }
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        // Volley falls back to ISO-8859-1 instead.
        return "UTF-8";
    }
}
