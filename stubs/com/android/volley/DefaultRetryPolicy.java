/* Stand-in for Volley's DefaultRetryPolicy (the modified Volley no registry serves): timeout,
 * retries on a timeout, and the timeout's growth per retry. */
package com.android.volley;

public class DefaultRetryPolicy {
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private final int timeoutMs;
    private final int maxRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getCurrentTimeout() {
        return timeoutMs;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }
}
