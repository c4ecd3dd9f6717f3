/*
 * Stand-in for the app's back-end servers (statistics, online config; feedback, payment, login and
 * subscription add their endpoints here): one plain Java HTTP server on 127.0.0.1. The app reaches
 * it through com.common.common.HostConstants: start() sets the system property "backend.url", and
 * host X then answers under <backend.url>/X. An endpoint is a path after the host, answered by an
 * Endpoint from what the request carries; every request is recorded for tests to read.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LocalBackend {
    public static final String URL_PROPERTY = "backend.url";

    /** Answers one request; the text returned is the reply body (status 200). */
    public interface Endpoint {
        String answer(Call call) throws Exception;
    }

    /** One request as the server got it. */
    public static final class Call {
        /** The business name the request came under (the first path segment). */
        public final String host;
        /** The endpoint path after the host, e.g. "/EventStatServ/report.do". */
        public final String path;
        /** Query parameters, then form or JSON body fields. */
        public final Map<String, String> params;
        /** The body text, decrypted when it came encrypted. */
        public final String body;
        public volatile int status;

        Call(String host, String path, Map<String, String> params, String body) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        /** The JSON carried in ENCODE_DATA, or null when there is none or it does not decode. */
        public JSONObject data() {
            String encoded = params.get("ENCODE_DATA");
            try {
                return encoded == null ? null
                        : new JSONObject(new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static LocalBackend instance;

    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Set<String> downHosts = ConcurrentHashMap.newKeySet();

    /** The running server; the first call starts it on the port "backend.url" names, or a free one. */
    public static synchronized LocalBackend start() {
        if (instance == null) {
            String url = System.getProperty(URL_PROPERTY);
            int port = url == null || url.isEmpty() ? 0 : URI.create(url).getPort();
            try {
                instance = new LocalBackend(port);
            } catch (IOException e) {
                throw new IllegalStateException("local back-end cannot listen on port " + port, e);
            }
            System.setProperty(URL_PROPERTY, instance.url());
        }
        return instance;
    }

    private LocalBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "LocalBackend");
            t.setDaemon(true);
            return t;
        }));
        StatisticsEndpoints.register(this);
        OnlineConfigEndpoints.register(this);
        IpLocationEndpoints.register(this);
        PayEndpoints.register(this);
        FeedbackEndpoints.register(this);
        LoginEndpoints.register(this);
        BidEndpoints.register(this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Adds or replaces the endpoint at a path (after the host). */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** A host that is down answers every request with 503. */
    public void setHostDown(String host, boolean down) {
        if (down) {
            downHosts.add(host);
        } else {
            downHosts.remove(host);
        }
    }

    /** The recorded requests to a path, oldest first. */
    public List<Call> calls(String path) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Forgets the recorded requests and brings every host up. */
    public void reset() {
        calls.clear();
        downHosts.clear();
    }

    /** AES/CBC/PKCS5Padding with UTF-8 key and IV bytes, Base64 out: how the servers encrypt replies. */
    public static String encrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String fullPath = exchange.getRequestURI().getPath();
        int cut = fullPath.indexOf('/', 1);
        String host = cut < 0 ? fullPath.substring(1) : fullPath.substring(1, cut);
        String path = cut < 0 ? "/" : fullPath.substring(cut);
        String body = "";
        int status;
        String reply;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            body = readBody(exchange);
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (body.startsWith("{") && contentType.contains("json")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } else {
                parseForm(body, params);
            }
        } catch (Exception e) {
            params.put("error", String.valueOf(e));
        }
        Call call = new Call(host, path, params, body);
        calls.add(call);
        Endpoint endpoint = endpoints.get(path);
        if (downHosts.contains(host)) {
            status = 503;
            reply = "host down";
        } else if (endpoint == null) {
            status = 404;
            reply = "no endpoint " + path;
        } else {
            try {
                reply = endpoint.answer(call);
                status = 200;
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e);
            }
        }
        call.status = status;
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The body as text; a body sent with the "X-Encrypt-Key" header is decrypted with that key. */
    private static String readBody(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                data.write(buf, 0, n);
            }
        }
        String body = data.toString(StandardCharsets.UTF_8);
        String key = exchange.getRequestHeaders().getFirst("X-Encrypt-Key");
        if (key == null || body.isEmpty()) {
            return body;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }
}
