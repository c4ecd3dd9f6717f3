/*
 * Stand-in for the IP-location service, on LocalBackend: /ip/country answers {"country":"XX"}
 * for the caller's address. The caller is on this machine (127.0.0.1), whose country is taken
 * from the JVM's locale.
 */
package localserver;

import org.json.JSONObject;

import java.util.Locale;

public final class IpLocationEndpoints {
    public static final String COUNTRY = "/ip/country";

    private IpLocationEndpoints() {
    }

    static void register(LocalBackend backend) {
        backend.on(COUNTRY, call -> new JSONObject().put("country", Locale.getDefault().getCountry()).toString());
    }
}
