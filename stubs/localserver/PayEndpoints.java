/*
 * Stand-in for the payment server's endpoints (orders, purchase verification, order lists,
 * subscription status), on LocalBackend. They answer from what they receive: an order is placed
 * unpaid, and it becomes paid only when the store's billing (billing.PlayBilling, which answers
 * unpaid) backs the purchase token sent for it. Replies are JSON {code, msg, ...}, AES-encrypted
 * as the app's pay client reads them; code "0000" is success.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import billing.PlayBilling;

public final class PayEndpoints {
    public static final String PUBLISH = "/PayServer/publish/";
    public static final String PURCHASE_VERIFY = "/PayServer/purchase/verifyOrder.do";
    public static final String NOT_PAID = "2001";
    public static final String NO_ORDER = "2002";
    public static final String NO_PURCHASE = "2003";

    /** orderId -> the order's fields, with "status" "0" (placed, unpaid) or "1" (paid). */
    private static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    private PayEndpoints() {
    }

    static void register(LocalBackend backend) {
        backend.on(PUBLISH + "placeOrder.do", call -> {
            Map<String, String> order = fields(call);
            order.put("status", "0");
            orders.put(order.get("orderId"), order);
            return reply("0000", "order placed");
        });
        backend.on(PUBLISH + "queryPayStatus.do", call -> {
            Map<String, String> order = orders.get(fields(call).get("orderId"));
            return order == null ? reply(NO_ORDER, "order not found")
                    : "1".equals(order.get("status")) ? reply("0000", "paid") : reply(NOT_PAID, "order not paid");
        });
        backend.on(PUBLISH + "queryOrder.do", call -> orders.containsKey(fields(call).get("orderId"))
                ? reply("0000", "order found") : reply(NO_ORDER, "order not found"));
        for (String path : new String[]{"checkOrder.do", "sendOrder.do", "verifyOrder.do", "submitPayment.do"}) {
            backend.on(PUBLISH + path, PayEndpoints::pay);
        }
        backend.on(PURCHASE_VERIFY, PayEndpoints::pay);
        backend.on(PUBLISH + "queryFixOrder.do", call -> ordersOf(call, "1"));
        backend.on(PUBLISH + "queryPendingOrder.do", call -> ordersOf(call, "0"));
        // The store's billing refunds nothing, so no product is refunded.
        backend.on(PUBLISH + "queryRefundProduct.do", call -> encrypt(json("0000", "ok").put("products", new JSONArray())));
        backend.on("/PayServer/publish/querySubStatus.do", call -> {
            Map<String, String> query = fields(call);
            JSONArray items = new JSONArray(query.get("spList"));
            JSONArray status = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String productId = item.optString("productId");
                boolean active = PlayBilling.isPurchased(productId, item.optString("purchaseToken"));
                status.put(new JSONObject().put("productId", productId).put("status", active ? "1" : "0"));
            }
            return encrypt(json("0000", "ok").put("spList", status));
        });
    }

    /** A purchase sent for an order: paid when the store backs its token for the product. */
    private static String pay(LocalBackend.Call call) throws Exception {
        Map<String, String> purchase = fields(call);
        if (!PlayBilling.isPurchased(purchase.get("productId"), purchase.get("token"))) {
            return reply(NO_PURCHASE, "no store purchase backs this order: not paid");
        }
        Map<String, String> order = orders.computeIfAbsent(purchase.get("orderId"), id -> purchase);
        order.put("status", "1");
        return encrypt(json("0000", "paid").put("orderNo", purchase.get("orderId")));
    }

    private static String ordersOf(LocalBackend.Call call, String status) throws Exception {
        String deviceId = fields(call).get("deviceId");
        JSONArray list = new JSONArray();
        for (Map<String, String> order : orders.values()) {
            if (status.equals(order.get("status")) && deviceId != null && deviceId.equals(order.get("deviceId"))) {
                list.put(new JSONObject().put("orderId", order.get("orderId")).put("productId", order.get("productId")));
            }
        }
        return encrypt(json("0000", "ok").put("orders", list));
    }

    /**
     * The fields the app sent in ENCODE_DATA: JSON, or the sign string
     * "k=v&k=v" of a signed request.
     */
    public static Map<String, String> fields(LocalBackend.Call call) throws Exception {
        String text = text(call);
        Map<String, String> fields = new LinkedHashMap<>();
        if (text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, json.optString(key));
            }
        } else {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return fields;
    }

    /** The decoded ENCODE_DATA text (URL-safe Base64, as CryptoUtils.encode gives it). */
    public static String text(LocalBackend.Call call) {
        return new String(Base64.getUrlDecoder().decode(call.params.get("ENCODE_DATA")), StandardCharsets.UTF_8);
    }

    private static JSONObject json(String code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String reply(String code, String msg) throws Exception {
        return encrypt(json(code, msg));
    }

    private static String encrypt(JSONObject reply) throws Exception {
        return LocalBackend.encrypt(reply.toString(), "RESPONSE_AES_KEY", "0000000000000000");
    }
}
