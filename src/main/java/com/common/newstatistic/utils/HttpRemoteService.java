/*
 * Sends one request body by HTTP POST and returns the reply body as text, with both encoded as
 * UTF-8. The connection is set up, written, checked for a 2xx status and then read, in that order.
 * The finally block disconnects it whether the call returns or throws. A status outside 200 to 299
 * becomes ServiceUnavailableException, which the RemoteService contract treats as a payload to be
 * sent again.
 */
package com.common.newstatistic.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** The plain RemoteService: posts the payload as JSON to the given URL; a non-2xx status is unavailable. */
public class HttpRemoteService implements RemoteService {

    @Override
    public String send(String url, String request, boolean isEUDomain, SSLSocketFactory sslSocketFactory, String bizId)
            throws IOException, ServiceUnavailableException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The custom socket factory is applied only to HTTPS connections, so a plain http URL
            // ignores it.
            if (sslSocketFactory != null && conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(request.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // For example, 204 passes and returns whatever body is read, while 302 or 500 throws
            // before anything is read.
            if (status < 200 || status >= 300) {
                throw new ServiceUnavailableException("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // The loop ends when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return body.toString(StandardCharsets.UTF_8.name());
        } finally {
            conn.disconnect();
        }
    }
}
