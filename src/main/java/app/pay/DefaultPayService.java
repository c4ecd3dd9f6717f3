/*
 * Builds each payment request's parameter map and sends it to one endpoint under PATH on PayApi's
 * base URL, naming the class the reply is read into for the callback. The params helper fixes
 * every map's key order. userParams adds the current user and device to the calls that need them.
 * verifyParams is protected static, so the package and subclasses can build the same verify
 * payload.
 */
package app.pay;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.service.PayService;

/**
 * The payment server's order calls: order changes go as signed POSTs (PayNet.postObject), order
 * lists of this user as encrypted POSTs (postMap), single-order queries as encrypted GETs.
 */
public class DefaultPayService implements PayService {
    /**
     * Each method joins this prefix to its own file name, so PATH + "checkOrder.do" gives
     * "/PayServer/publish/checkOrder.do".
     */
    static final String PATH = "/PayServer/publish/";

    /**
     * Reads the arguments as alternating key and value pairs into a LinkedHashMap, so the map
     * keeps call order: params("a", 1, "b", 2) gives {a=1, b=2}. Each key must be a String or the
     * cast throws. An odd count throws ArrayIndexOutOfBoundsException at the last key. A repeated
     * key keeps its first position and takes the later value.
     */
    static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Puts the user id from the context first and the device id second; the list queries send only
     * this pair.
     */
    private static Map<String, Object> userParams(Context context) {
        return params("userId", PayApi.getUserId(context), "deviceId", PayApi.getDeviceId());
    }

    @Override
    public void queryPayStatus(String orderId, PayCallback callback) {
        // Sends a single-entry immutable map; queryOrder below builds its parameters the same way
        // but targets queryOrder.do.
        PayNet.getWithParams(Collections.singletonMap("orderId", orderId), PayApi.getBaseUrl(), PATH + "queryPayStatus.do", NetResultBean.class, callback);
    }

    @Override
    public void checkOrder(String orderId, String productId, String token, PayCallback<NetResultBean> callback) {
        PayNet.postObject(params("orderId", orderId, "productId", productId, "token", token), PayApi.getBaseUrl(), PATH + "checkOrder.do", NetResultBean.class, callback);
    }

    @Override
    public void sendOrder(String orderId, String productId, String token, String signature, String extra, PayCallback<NetResultBean> callback) {
        PayNet.postObject(params("orderId", orderId, "productId", productId, "token", token, "signature", signature, "extra", extra), PayApi.getBaseUrl(), PATH + "sendOrder.do", NetResultBean.class, callback);
    }

    @Override
    public void queryOrder(String orderId, PayCallback<NetResultBean> callback) {
        PayNet.getWithParams(Collections.singletonMap("orderId", orderId), PayApi.getBaseUrl(), PATH + "queryOrder.do", NetResultBean.class, callback);
    }

    /**
     * Packs the verify fields in a fixed order, with quantity and payType as boxed Integers rather
     * than text.
     */
    protected static Map<String, Object> verifyParams(String orderId, String productId, String token, String signature, int quantity, String extra, int payType, String price) {
        return params("orderId", orderId, "productId", productId, "token", token, "signature", signature, "quantity", quantity, "extra", extra, "payType", payType, "price", price);
    }

    @Override
    public void verifyOrder(String orderId, String productId, String token, String signature, int quantity, String extra, int payType, String price, VerifyOrderCallback<PayVerifyOrderNoResponse> callback) {
        PayNet.postObject(verifyParams(orderId, productId, token, signature, quantity, extra, payType, price), PayApi.getBaseUrl(), PATH + "verifyOrder.do", PayVerifyOrderNoResponse.class, callback);
    }

    @Override
    public void placeOrder(Context context, String orderId, String goodsName, String extData, float payAmount, String event, String subject, String partnerOrderId, PayCallback callback) {
        Map<String, Object> params = params("orderId", orderId, "goodsName", goodsName, "extData", extData, "payAmount", payAmount, "event", event, "subject", subject, "partnerOrderId", partnerOrderId, "envType", PayApi.getEnvType());
        // putAll appends userId and deviceId after envType; a key already in the map would keep
        // its place and take the new value.
        params.putAll(userParams(context));
        PayNet.postObject(params, PayApi.getBaseUrl(), PATH + "placeOrder.do", NetResultBean.class, callback);
    }

    @Override
    public void queryFixedOrders(Context context, PayCallback<PayQryFixOrderOut> callback) {
        PayNet.postMap(userParams(context), PayApi.getBaseUrl(), PATH + "queryFixOrder.do", PayQryFixOrderOut.class, callback);
    }

    @Override
    public void queryPendingOrders(Context context, PayCallback<PayQryPendingOrderOutV3> callback) {
        PayNet.postMap(userParams(context), PayApi.getBaseUrl(), PATH + "queryPendingOrder.do", PayQryPendingOrderOutV3.class, callback);
    }

    @Override
    public void submitPayment(String orderId, String productId, String productName, String token, String signature, String currency, float amount, String extra, String subject, int quantity, PayCallback<NetResultBean> callback) {
        // amount goes in as a boxed Float and quantity as an Integer, and the reply is read as a
        // NetResultBean.
        PayNet.postObject(params("orderId", orderId, "productId", productId, "productName", productName, "token", token, "signature", signature, "currency", currency, "amount", amount, "extra", extra, "subject", subject, "quantity", quantity), PayApi.getBaseUrl(), PATH + "submitPayment.do", NetResultBean.class, callback);
    }

    @Override
    public void queryRefundProducts(Context context, PayCallback<PayQryRefundProductOut> callback) {
        PayNet.postMap(userParams(context), PayApi.getBaseUrl(), PATH + "queryRefundProduct.do", PayQryRefundProductOut.class, callback);
    }
}
