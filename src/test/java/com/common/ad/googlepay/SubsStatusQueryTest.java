/*
 * Checks the request fields that SubsStatusQuery sends to LocalBackend and how it parses the
 * reply, along with the PayItem lookups by pay id and by sku. PayAnswer collects the asynchronous
 * result, and await returns it once it has arrived. A paid purchase seeded in TestPurchases lets
 * the backend answer one token as active, and tearDown clears it.
 */
package com.common.ad.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

import app.pay.PayAnswer;
import billing.TestPurchases;
import localserver.LocalBackend;
import localserver.PayEndpoints;

@RunWith(RobolectricTestRunner.class)
public class SubsStatusQueryTest {
    private static final String ADS = PayConstant$PayItem.a_ads.sku;

    @After
    public void tearDown() {
        TestPurchases.clear();
    }

    @Test
    public void theQueryCarriesTheAppFieldsAndItsReplyIsParsed() throws Exception {
        LocalBackend backend = LocalBackend.start();
        backend.reset();
        TestPurchases.setPaid("tok-ads", ADS);
        PayAnswer<QuerySubsResponse> answer = new PayAnswer<>();
        // Two items: the seeded a_ads token, and a token for a_ads2 that was never seeded.
        SubsStatusQuery.querySubs(Arrays.asList(new QuerySubsRequest.QueryItem(ADS, "tok-ads"),
                new QuerySubsRequest.QueryItem(PayConstant$PayItem.a_ads2.sku, "tok-none")), answer);
        // The test expects no error code. Statuses come back in request order: "1" for the seeded
        // token and "0" for the other.
        assertNull(answer.await().code);
        assertEquals("1", answer.result.getSpList().get(0).get("status"));
        assertEquals("0", answer.result.getSpList().get(1).get("status"));

        LocalBackend.Call call = backend.calls("/PayServer/publish/querySubStatus.do").get(0);
        // apiVer travels as a plain parameter, while the app fields and spList are read through
        // PayEndpoints.fields.
        assertEquals("2.3", call.params.get("apiVer"));
        Map<String, String> sent = PayEndpoints.fields(call);
        assertEquals("com.common.game", sent.get("pkg"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), sent.get("osVer"));
        // spList is the items serialised as productId and purchaseToken objects, in the order they
        // were passed.
        assertEquals("[{\"productId\":\"" + ADS + "\",\"purchaseToken\":\"tok-ads\"},"
                + "{\"productId\":\"" + PayConstant$PayItem.a_ads2.sku + "\",\"purchaseToken\":\"tok-none\"}]", sent.get("spList"));
    }

    @Test
    public void payItemsAreFoundByPayIdOrSku() {
        assertEquals(PayConstant$PayItem.a_ads, PayConstant$PayItem.getItemByPayId(ADS));
        // Unknown ids give null from getItemByPayId but an empty string from getProductIdBySku.
        assertNull(PayConstant$PayItem.getItemByPayId("unknown"));
        assertEquals(ADS, PayConstant$PayItem.getProductIdBySku(ADS));
        assertEquals("", PayConstant$PayItem.getProductIdBySku("unknown"));
    }
}
