/* Stand-in for Volley's AuthFailureError (the modified Volley no registry serves). */
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError(String message) {
        super(message, null);
    }
}
