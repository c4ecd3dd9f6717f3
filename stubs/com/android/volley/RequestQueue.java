/*
 * Stand-in for the modified Volley's RequestQueue (no registry serves it): each request runs on a
 * network thread with HttpURLConnection (a timeout is retried as the retry policy says), and its
 * result is delivered on the main thread, or on the network thread for setCallbackOnThread(true).
 * The interceptor registered in VolleySingleton hears of the requests it chooses to watch.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "Volley-Network");
        t.setDaemon(true);
        return t;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the request at once on one of four pool threads, with no cache lookup; public Volley
     * only queues it until start() runs its dispatchers, and may answer it from its cache.
     */
    public <T> Request<T> add(Request<T> request) {
        executor.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        String url = request.getUrl();
        String tag = request.getBizName();
        RequestIntercepter watcher = VolleySingleton.intercepter;
        boolean watched = watcher != null && watcher.isRequestOnIntercept(url, tag);
        String requestId = UUID.randomUUID().toString();
        if (watched) {
            watcher.networkOnStart(url, tag, requestId);
        }
        DefaultRetryPolicy policy = request.getRetryPolicy();
        int timeout = policy.getCurrentTimeout();
        VolleyError error;
        for (int attempt = 0; ; attempt++) {
            try {
                NetworkResponse reply = execute(request, timeout);
                String text = new String(reply.data, StandardCharsets.UTF_8);
                if (reply.statusCode >= 200 && reply.statusCode < 300) {
                    if (watched) {
                        watcher.networkOnSuccess(url, tag, reply.statusCode, text);
                    }
                    Response<T> response = request.parseNetworkResponse(reply);
                    deliver(request, () -> {
                        if (response.isSuccess()) {
                            request.deliverResponse(response.result);
                        } else {
                            request.deliverError(response.error);
                        }
                    });
                    return;
                }
                if (watched) {
                    watcher.networkOnCodeFail(url, tag, requestId, new URL(url).getHost(), reply.statusCode, text);
                }
                // Any status outside 2xx gives a plain VolleyError, while public Volley gives its
                // ClientError or ServerError subclasses, so instanceof checks on those never match
                // here.
                error = new VolleyError(reply);
                break;
            } catch (SocketTimeoutException e) {
                if (attempt < policy.getMaxRetries()) {
                    timeout += (int) (timeout * policy.getBackoffMultiplier());
                    continue;
                }
                if (watched) {
                    watcher.networkOnTimeoutFail(url, tag, hostOf(url), 0, e.getClass().getName());
                }
                // A timeout that outlasts the retries is a plain VolleyError, not Volley's
                // TimeoutError, so instanceof TimeoutError checks never match here.
                error = new VolleyError("timeout", e);
                break;
            } catch (AuthFailureError e) {
                error = e;
                break;
            } catch (IOException | RuntimeException e) {
                if (watched) {
                    watcher.networkOnFail(url, tag, requestId, -1, e.getMessage());
                }
                error = new VolleyError(String.valueOf(e.getMessage()), e);
                break;
            }
        }
        VolleyError failure = error;
        deliver(request, () -> request.deliverError(failure));
    }

    private void deliver(Request<?> request, Runnable delivery) {
        Runnable guarded = () -> {
            if (!request.isCanceled()) {
                delivery.run();
            }
        };
        if (request.isCallbackOnThread()) {
            guarded.run();
        } else {
            mainHandler.post(guarded);
        }
    }

    private static String hostOf(String url) {
        try {
            return new URL(url).getHost();
        } catch (IOException e) {
            return "";
        }
    }

    private static NetworkResponse execute(Request<?> request, int timeout) throws IOException, AuthFailureError {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            int method = request.getMethod();
            byte[] body = method == Request.Method.GET || method == Request.Method.DELETE ? null : request.getBody();
            conn.setRequestMethod(method == Request.Method.DEPRECATED_GET_OR_POST
                    ? (body == null ? "GET" : "POST") : METHODS[method]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.useFrameworkEncryption()) {
                conn.setRequestProperty("X-Encrypt-Key", request.getRandomKey());
                if (!VolleySingleton.appId.isEmpty()) {
                    conn.setRequestProperty("X-App-Id", VolleySingleton.appId);
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = stream.read(buf)) > 0; ) {
                        data.write(buf, 0, n);
                    }
                }
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            return new NetworkResponse(status, data.toByteArray(), headers);
        } finally {
            conn.disconnect();
        }
    }
}
