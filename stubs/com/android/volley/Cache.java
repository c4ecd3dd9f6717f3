/* Stand-in for Volley's Cache (the modified Volley no registry serves): only the entry type that
 * HttpHeaderParser hands to Response.success; nothing is cached. */
package com.android.volley;

import java.util.Map;

public interface Cache {

    class Entry {
        public byte[] data;
        public Map<String, String> responseHeaders;
    }
}
