package network;

import com.common.pay.NetResultBean;

import java.lang.reflect.Type;

import app.pay.PayRequestHelper;

/** Sends a signed, encrypted POST to a pay-server path; the reply reaches the callback. */
public class NetClient {

    public static <T extends NetResultBean> void post(Object params, String baseUrl, String url, Type type, ResponseCallback<T> callback) {
        PayRequestHelper.post(params, baseUrl, url, type, callback);
    }
}
