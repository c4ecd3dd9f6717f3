/*
 * Static entry point for payment calls: most methods pass their arguments unchanged to one
 * PayService built by PayServiceFactory when the class loads, while verifyOrder may route to a
 * purchase service instead. It also supplies request context: the pay host chosen from
 * PurchasePayService.testEnv, the logged-in user id read from encrypted shared preferences, a
 * device id, and an environment type resolved on first use. Order and query methods return
 * nothing; callers get results only through the callback they pass in.
 */
package app.pay;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.HostConstants;
import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;
import com.google.gson.Gson;

import config.AppConfig;
import app.factory.PayServiceFactory;
import app.purchase.PurchasePayService;
import app.service.PayService;
import app.util3.AppIdProvider;
import app.util3.Crypto;

public class PayApi {
    /**
     * Created once per process and shared by every forwarding method; pickService checks its
     * concrete type to decide routing.
     */
    private static PayService service = PayServiceFactory.create();
    private static int envType = -1;

    public static void queryPayStatus(String orderId, PayCallback callback) {
        service.queryPayStatus(orderId, callback);
    }

    public static void checkOrder(String orderId, String productId, String token, PayCallback<NetResultBean> callback) {
        service.checkOrder(orderId, productId, token, callback);
    }

    public static void sendOrder(String orderId, String productId, String token, String signature, String extra, PayCallback<NetResultBean> callback) {
        service.sendOrder(orderId, productId, token, signature, extra, callback);
    }

    public static void queryOrder(String orderId, PayCallback<NetResultBean> callback) {
        service.queryOrder(orderId, callback);
    }

    public static void verifyOrder(String orderId, String productId, String token, String signature, int quantity, String extra, int payType, String price, String purchaseType, VerifyOrderCallback<PayVerifyOrderNoResponse> callback) {
        PayLog.logEvent("PayModule-PayManagerCom", "COMPayUtil---verifyOrder purchaseType: " + purchaseType);
        // The service is chosen on each call, so two calls with different purchaseType values can
        // reach different services.
        pickService(purchaseType).verifyOrder(orderId, productId, token, signature, quantity, extra, payType, price, callback);
    }

    // Purchase type "1" goes to the purchase service while the default service is active
    private static PayService pickService(String purchaseType) {
        // Returns the shared service unless both conditions hold; in that case a new
        // PurchasePayService is built for this single call. Example: "1" with a DefaultPayService
        // gives the purchase service, while "1" with any other service, or "2" or null, keeps the
        // shared one.
        return (!TextUtils.equals("1", purchaseType) || !(service instanceof DefaultPayService)) ? service : new PurchasePayService();
    }

    public static void placeOrder(Context context, String orderId, String goodsName, String extData, float payAmount, String event, String subject, String partnerOrderId, PayCallback callback) {
        service.placeOrder(context, orderId, goodsName, extData, payAmount, event, subject, partnerOrderId, callback);
    }

    public static void queryFixedOrders(Context context, PayCallback<PayQryFixOrderOut> callback) {
        service.queryFixedOrders(context, callback);
    }

    public static void queryPendingOrders(Context context, PayCallback<PayQryPendingOrderOutV3> callback) {
        service.queryPendingOrders(context, callback);
    }

    public static void submitPayment(String orderId, String productId, String productName, String token, String signature, String currency, float amount, String extra, String subject, int quantity, PayCallback<NetResultBean> callback) {
        service.submitPayment(orderId, productId, productName, token, signature, currency, amount, extra, subject, quantity, callback);
    }

    public static void queryRefundProducts(Context context, PayCallback<PayQryRefundProductOut> callback) {
        service.queryRefundProducts(context, callback);
    }

    public static String getBaseUrl() {
        // The flag is read on every call, so changing it switches the host for later requests.
        if (PurchasePayService.testEnv) {
            return HostConstants.PAY_TEST.getUrl();
        }
        return HostConstants.PAY.getUrl();
    }

    public static String getUserId(Context context) {
        UserInfo userInfo = loadUserInfo(context);
        // Never returns null: an empty string comes back when nothing is stored, decryption or
        // parsing fails, or the stored id is empty.
        return (userInfo == null || TextUtils.isEmpty(userInfo.userId)) ? "" : userInfo.userId;
    }

    public static String getDeviceId() {
        String id = AppIdProvider.getDeviceId(AppConfig.getContext());
        // A null or empty provider value becomes "0".
        return TextUtils.isEmpty(id) ? "0" : id;
    }

    private static UserInfo loadUserInfo(Context context) {
        String stored = SharedPreferencesUtil.getInstance().getString(context, "login_user_info", "");
        if (!TextUtils.isEmpty(stored)) {
            // The stored value is encrypted JSON; any exception from decrypting or parsing yields
            // null instead of propagating.
            try {
                String json = Crypto.decrypt(stored, "USERINFO_AES_KEY", "0000000000000000");
                return new Gson().fromJson(json, UserInfo.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static void setEnvType(int type) {
        // Any value is accepted; setting -1 makes the next getEnvType resolve from testEnv again.
        envType = type;
    }

    public static int getEnvType() {
        // -1 means not yet resolved, and the first read fixes the value: 2 when testEnv is set,
        // otherwise 1. Example: testEnv true on the first call gives 2, which stays even if
        // testEnv later turns false, until setEnvType changes it.
        if (envType == -1) {
            envType = PurchasePayService.testEnv ? 2 : 1;
        }
        return envType;
    }

    public static void placeOrderDefault(Context context, String orderId, String goodsName, String extData, float payAmount, String event, String subject, PayCallback callback) {
        // Same as placeOrder with an empty partnerOrderId.
        placeOrder(context, orderId, goodsName, extData, payAmount, event, subject, "", callback);
    }
}
