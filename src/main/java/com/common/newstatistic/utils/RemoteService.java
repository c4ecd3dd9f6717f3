package com.common.newstatistic.utils;

import org.json.JSONException;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

/**
 * Posts one statistics payload and answers the server's reply as JSON text with a "code".
 * ServiceUnavailableException means the payload was not taken and is to be sent again.
 */
public interface RemoteService {

    String send(String url, String request, boolean isEUDomain, SSLSocketFactory sslSocketFactory, String bizId)
            throws IOException, JSONException, ServiceUnavailableException;

    class ServiceUnavailableException extends Exception {
        public ServiceUnavailableException(String message) {
            super(message);
        }
    }
}
