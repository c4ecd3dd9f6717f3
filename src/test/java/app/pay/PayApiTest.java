/*
 * Exercises PayApi end to end against LocalBackend. It covers placing and querying orders, payment
 * calls that are checked against purchases recorded through TestPurchases, the sign string on
 * verify requests, how failures map to error codes, and the host switch for the test environment.
 * Each test starts and resets the backend and clears stored purchases, and tearDown turns testEnv
 * back off. Results arrive through PayAnswer: a null code means success, and otherwise the code is
 * compared with PayEndpoints or ErrorCode constants.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.pay.PayQryFixOrderOut;
import com.common.pay.PayVerifyOrderNoResponse;
import com.common.pay.bean.PayQryPendingOrderOutV3;
import com.common.pay.response.PayQryRefundProductOut;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import app.purchase.PurchasePayService;
import billing.TestPurchases;
import localserver.LocalBackend;
import localserver.PayEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PayApiTest {
    /**
     * Full store product id. Orders are placed under the short name gold1500, while the check,
     * send, submit and verify calls carry this id.
     */
    private static final String SKU = "cats.goods.sort.sorting.games.gold1500";
    private final Context context = RuntimeEnvironment.getApplication();
    private LocalBackend backend;

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        backend.reset();
        // Clearing purchases keeps a token marked paid in one test from backing an order in
        // another.
        TestPurchases.clear();
    }

    @After
    public void tearDown() {
        // testEnv is a static flag, so it is reset here even when a test fails midway, keeping
        // later tests on the live pay host.
        PurchasePayService.testEnv = false;
        TestPurchases.clear();
    }

    /**
     * Linear scan that returns true at the first order map whose orderId matches. An empty list
     * gives false.
     */
    private static boolean listed(List<Map<String, String>> orders, String orderId) {
        for (Map<String, String> order : orders) {
            if (orderId.equals(order.get("orderId"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void placedOrdersStayUnpaidAndPendingWithoutAStorePurchase() throws Exception {
        PayAnswer<NetResultBean> placed = new PayAnswer<>();
        PayApi.placeOrder(context, "o-place", "gold1500", "ext", 1.99f, "shop", "gold", "p-1", placed);
        assertNull(placed.await().code);
        PayAnswer<NetResultBean> placedDefault = new PayAnswer<>();
        PayApi.placeOrderDefault(context, "o-place2", "gold1500", "ext", 1.99f, "shop", "gold", placedDefault);
        assertNull(placedDefault.await().code);

        // With no store purchase the order exists but is unpaid. Status fails with NOT_PAID while
        // queryOrder succeeds, and an unknown id fails with NO_ORDER.
        PayAnswer<NetResultBean> status = new PayAnswer<>();
        PayApi.queryPayStatus("o-place", status);
        assertEquals(PayEndpoints.NOT_PAID, status.await().code);
        PayAnswer<NetResultBean> order = new PayAnswer<>();
        PayApi.queryOrder("o-place", order);
        assertNull(order.await().code);
        PayAnswer<NetResultBean> unknown = new PayAnswer<>();
        PayApi.queryOrder("o-none", unknown);
        assertEquals(PayEndpoints.NO_ORDER, unknown.await().code);

        // An unpaid placed order should be listed as pending, not as fixed, and no refund products
        // exist yet.
        PayAnswer<PayQryPendingOrderOutV3> pending = new PayAnswer<>();
        PayApi.queryPendingOrders(context, pending);
        assertTrue(listed(pending.await().result.getOrders(), "o-place"));
        PayAnswer<PayQryFixOrderOut> fixed = new PayAnswer<>();
        PayApi.queryFixedOrders(context, fixed);
        assertFalse(listed(fixed.await().result.getOrders(), "o-place"));
        PayAnswer<PayQryRefundProductOut> refunds = new PayAnswer<>();
        PayApi.queryRefundProducts(context, refunds);
        assertTrue(refunds.await().result.getProducts().isEmpty());
    }

    @Test
    public void purchasesArePaidOnlyWhenTheStoreBacksTheirToken() throws Exception {
        PayAnswer<NetResultBean> placed = new PayAnswer<>();
        PayApi.placeOrderDefault(context, "o-buy", "gold1500", "ext", 1.99f, "shop", "gold", placed);
        placed.await();
        PayAnswer<NetResultBean> check = new PayAnswer<>();
        // Before setPaid no purchase is recorded for tok-1, so check, send, submit and verify all
        // refuse with NO_PURCHASE.
        PayApi.checkOrder("o-buy", SKU, "tok-1", check);
        assertEquals(PayEndpoints.NO_PURCHASE, check.await().code);
        PayAnswer<NetResultBean> send = new PayAnswer<>();
        PayApi.sendOrder("o-buy", SKU, "tok-1", "sig", "ext", send);
        assertEquals(PayEndpoints.NO_PURCHASE, send.await().code);
        PayAnswer<NetResultBean> submit = new PayAnswer<>();
        PayApi.submitPayment("o-buy", SKU, "gold", "tok-1", "sig", "USD", 1.99f, "ext", "gold", 1, submit);
        assertEquals(PayEndpoints.NO_PURCHASE, submit.await().code);
        PayAnswer<PayVerifyOrderNoResponse> verify = new PayAnswer<>();
        PayApi.verifyOrder("o-buy", SKU, "tok-1", "sig", 1, "ext", 1, "1.99", "0", verify);
        assertEquals(PayEndpoints.NO_PURCHASE, verify.await().code);

        // Records tok-1 as bought for SKU. The verify call, now with last argument "1", returns
        // the order number, after which the status query succeeds and the order is listed as
        // fixed.
        TestPurchases.setPaid("tok-1", SKU);
        PayAnswer<PayVerifyOrderNoResponse> paid = new PayAnswer<>();
        PayApi.verifyOrder("o-buy", SKU, "tok-1", "sig", 1, "ext", 1, "1.99", "1", paid);
        assertEquals("o-buy", paid.await().result.getOrderNo());
        PayAnswer<NetResultBean> status = new PayAnswer<>();
        PayApi.queryPayStatus("o-buy", status);
        assertNull(status.await().code);
        PayAnswer<PayQryFixOrderOut> fixed = new PayAnswer<>();
        PayApi.queryFixedOrders(context, fixed);
        assertTrue(listed(fixed.await().result.getOrders(), "o-buy"));
    }

    @Test
    public void signedRequestsCarryTheSignStringAndItsVersion() throws Exception {
        // The two verify calls differ only in the last argument and are both started before either
        // await, so they are in flight together. "0" goes to the publish verifyOrder.do path with
        // pver 2.1, and "1" goes to the purchase verify path with apiVer 2.3.
        PayAnswer<PayVerifyOrderNoResponse> plainAnswer = new PayAnswer<>();
        PayApi.verifyOrder("o-sign", SKU, "tok", "sig", 2, "ex", 1, "0.99", "0", plainAnswer);
        PayAnswer<PayVerifyOrderNoResponse> purchaseAnswer = new PayAnswer<>();
        PayApi.verifyOrder("o-sign", SKU, "tok", "sig", 2, "ex", 1, "0.99", "1", purchaseAnswer);
        plainAnswer.await();
        purchaseAnswer.await();
        // Both requests are expected to carry the same sign string: the fields as key=value pairs
        // joined by '&' in a fixed order, ending quantity=2, extra=ex, payType=1, price=0.99.
        String sign = "orderId=o-sign&productId=" + SKU + "&token=tok&signature=sig&quantity=2&extra=ex&payType=1&price=0.99";
        LocalBackend.Call plain = backend.calls(PayEndpoints.PUBLISH + "verifyOrder.do").get(0);
        assertEquals(sign, PayEndpoints.text(plain));
        assertEquals("2.1", plain.params.get("pver"));
        LocalBackend.Call purchase = backend.calls(PayEndpoints.PURCHASE_VERIFY).get(0);
        assertEquals(sign, PayEndpoints.text(purchase));
        assertEquals("2.3", purchase.params.get("apiVer"));
        // Because '&' separates the sign pairs, a token holding it makes checkOrder itself throw
        // IllegalArgumentException.
        try {
            PayApi.checkOrder("o-sign", SKU, "a&b", new PayAnswer<>());
            fail("a sign value may not hold '&'");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void failedAndTimedOutRequestsReachTheCallbackAsFailures() throws Exception {
        // A host marked down fails at the network level and reaches the callback as NET_ERR.
        backend.setHostDown("pay", true);
        PayAnswer<NetResultBean> down = new PayAnswer<>();
        PayApi.queryOrder("o-x", down);
        assertEquals(ErrorCode.NET_ERR.code, down.await().code);

        backend.setHostDown("pay", false);
        // The reply decrypts to plain text, not JSON, so PayRequestHelper.post and
        // PayNet.postObject are both expected to report SERVER_ERR.
        backend.on("/busy.do", call -> LocalBackend.encrypt("busy", "RESPONSE_AES_KEY", "0000000000000000"));
        PayAnswer<NetResultBean> unreadable = new PayAnswer<>();
        PayRequestHelper.post(DefaultPayService.params("orderId", "o-x"), PayApi.getBaseUrl(), "/busy.do", NetResultBean.class, unreadable);
        assertEquals(ErrorCode.SERVER_ERR.code, unreadable.await().code);
        PayAnswer<NetResultBean> unreadableSigned = new PayAnswer<>();
        PayNet.postObject(DefaultPayService.params("orderId", "o-x"), PayApi.getBaseUrl(), "/busy.do", NetResultBean.class, unreadableSigned);
        assertEquals(ErrorCode.SERVER_ERR.code, unreadableSigned.await().code);

        backend.setHostDown("pay", false);
        // The handler sleeps 12 seconds. A NET_ERR, rather than the empty reply, shows the client
        // stopped waiting before the handler finished, and the elapsed-time check shows it waited
        // at least 10 seconds.
        backend.on("/slow.do", call -> {
            Thread.sleep(12000);
            return "";
        });
        PayAnswer<NetResultBean> slow = new PayAnswer<>();
        long start = System.currentTimeMillis();
        PayRequestHelper.post(DefaultPayService.params("orderId", "o-x"), PayApi.getBaseUrl(), "/slow.do", NetResultBean.class, slow);
        assertEquals(ErrorCode.NET_ERR.code, slow.await().code);
        assertTrue(System.currentTimeMillis() - start >= 10000);
    }

    @Test
    public void testEnvSendsRequestsToTheTestPayServer() throws Exception {
        // testEnv is read for each request. The first queryOrder is recorded on host pay-test and
        // the second, after switching back, on host pay. The awaits keep the two calls in this
        // order.
        PurchasePayService.testEnv = true;
        PayAnswer<NetResultBean> test = new PayAnswer<>();
        PayApi.queryOrder("o-env", test);
        test.await();
        PurchasePayService.testEnv = false;
        PayAnswer<NetResultBean> live = new PayAnswer<>();
        PayApi.queryOrder("o-env", live);
        live.await();
        List<LocalBackend.Call> calls = backend.calls(PayEndpoints.PUBLISH + "queryOrder.do");
        assertEquals("pay-test", calls.get(0).host);
        assertEquals("pay", calls.get(1).host);
    }
}
