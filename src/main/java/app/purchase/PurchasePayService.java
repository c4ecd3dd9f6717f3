package app.purchase;

import com.common.pay.PayVerifyOrderNoResponse;

import app.pay.DefaultPayService;
import app.pay.PayApi;
import app.pay.PayNet;
import app.pay.VerifyOrderCallback;

/**
 * Verifies store purchases (purchase type "1") on the purchase path with the sign version 2.3;
 * the other calls are the default service's. testEnv switches PayApi to the test pay server.
 */
public class PurchasePayService extends DefaultPayService {
    public static boolean testEnv = false;

    @Override
    public void verifyOrder(String orderId, String productId, String token, String signature, int quantity, String extra, int payType, String price, VerifyOrderCallback<PayVerifyOrderNoResponse> callback) {
        PayNet.postSigned(verifyParams(orderId, productId, token, signature, quantity, extra, payType, price), PayApi.getBaseUrl(), "/PayServer/purchase/verifyOrder.do", PayVerifyOrderNoResponse.class, "2.3", "apiVer", callback);
    }
}
