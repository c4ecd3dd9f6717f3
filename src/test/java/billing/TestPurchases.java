package billing;

/** Test code alone makes the billing stand-in hold a purchase (it answers unpaid otherwise). */
public final class TestPurchases {

    public static void setPaid(String token, String productId) {
        PlayBilling.purchases.put(token, productId);
    }

    public static void clear() {
        PlayBilling.purchases.clear();
    }
}
