/*
 * Declares the payment server's order calls that a pay service implements: checking, sending,
 * querying, verifying and placing orders, and listing fixed, pending and refundable orders. Each
 * method returns nothing and hands the server's answer to its callback, whose type parameter names
 * the reply it expects.
 */
package app.service;

import android.content.Context;

import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import app.pay.PayCallback;
import app.pay.VerifyOrderCallback;

/** The payment server's order calls; each answer reaches the callback. */
public interface PayService {
    /**
     * The callback here is a raw PayCallback, so the reply type is not fixed by this signature.
     */
    void queryPayStatus(String orderId, PayCallback callback);

    void checkOrder(String orderId, String productId, String token, PayCallback<NetResultBean> callback);

    void sendOrder(String orderId, String productId, String token, String signature, String extra, PayCallback<NetResultBean> callback);

    void queryOrder(String orderId, PayCallback<NetResultBean> callback);

    /**
     * The callback is a VerifyOrderCallback, which extends PayCallback with the verify reply type.
     */
    void verifyOrder(String orderId, String productId, String token, String signature, int quantity, String extra, int payType, String price, VerifyOrderCallback<PayVerifyOrderNoResponse> callback);

    void placeOrder(Context context, String orderId, String goodsName, String extData, float payAmount, String event, String subject, String partnerOrderId, PayCallback callback);

    void queryFixedOrders(Context context, PayCallback<PayQryFixOrderOut> callback);

    void queryPendingOrders(Context context, PayCallback<PayQryPendingOrderOutV3> callback);

    void submitPayment(String orderId, String productId, String productName, String token, String signature, String currency, float amount, String extra, String subject, int quantity, PayCallback<NetResultBean> callback);

    void queryRefundProducts(Context context, PayCallback<PayQryRefundProductOut> callback);
}
