/*
 * Stand-in for the app store's billing service (Google Play Billing), which is not rebuilt here.
 * It answers unpaid: it owns no purchase and knows no purchase token. Only code among the tests
 * may record a purchase (the package-private map).
 */
package billing;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayBilling {
    public static final String CHANNEL = "google";
    /** Purchase token -> product id of the purchases the store holds. */
    static final Map<String, String> purchases = new ConcurrentHashMap<>();
    private static volatile boolean connected;

    private PlayBilling() {
    }

    public static void startConnection() {
        connected = true;
    }

    public static void endConnection() {
        connected = false;
    }

    public static boolean isConnected() {
        return connected;
    }

    /** The purchases this user owns, as purchase token -> product id. */
    public static Map<String, String> queryPurchases() {
        return new HashMap<>(purchases);
    }

    /** Whether the store backs this purchase token for this product. */
    public static boolean isPurchased(String productId, String token) {
        return token != null && productId != null && productId.equals(purchases.get(token));
    }
}
