/* Stand-in for the modified Volley's request interceptor (no registry serves it): RequestQueue asks
 * it whether to watch a request (by URL and business name), then reports start, success, HTTP
 * failure, network failure and timeout of the watched ones. */
package com.android.volley;

public interface RequestIntercepter {
    boolean isRequestOnIntercept(String url, String tag);

    void networkOnCodeFail(String url, String tag, String requestId, String domain, int httpResponseCode, String httpResponse);

    void networkOnFail(String url, String tag, String requestId, int errorCode, String errorMessage);

    void networkOnStart(String url, String tag, String requestId);

    void networkOnSuccess(String url, String tag, int httpResponseCode, String httpResponse);

    void networkOnTimeoutFail(String url, String tag, String domain, int httpResponseCode, String exceptionName);

    boolean isNetworkReachable();
}
