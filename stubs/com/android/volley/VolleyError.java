/* Stand-in for Volley's VolleyError (the modified Volley no registry serves). networkResponse is
 * the HTTP reply when one arrived with an error status, else null. */
package com.android.volley;

public class VolleyError extends Exception {
    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        this.networkResponse = response;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        this.networkResponse = null;
    }
}
