/*
 * Follows PayManagerTemplate through one game activity's life. init connects billing and the pay
 * channel resolves. A subscription status query reaches the backend, exit finishes the activity
 * and onDestroy disconnects billing. Two paid purchases are seeded before init, and tearDown
 * clears them.
 */
package com.common.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.common.ad.googlepay.PayConstant$PayItem;
import com.common.pay.PayManagerCom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import billing.PlayBilling;
import billing.TestPurchases;
import localserver.LocalBackend;
import localserver.PayEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTemplateTest {

    @After
    public void tearDown() {
        TestPurchases.clear();
    }

    @Test
    public void thePaySideFollowsTheGameActivity() throws Exception {
        LocalBackend backend = LocalBackend.start();
        backend.reset();
        TestPurchases.setPaid("tok-sub", PayConstant$PayItem.a_ads.sku);
        TestPurchases.setPaid("tok-gold", PayConstant$PayItem.a_gold1500.sku);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayManagerTemplate pay = PayManagerTemplate.getInstance();

        pay.init(activity);
        assertTrue(PlayBilling.isConnected());
        assertEquals("google", PayManagerCom.getInstance().getPayChannel(""));
        List<LocalBackend.Call> calls = backend.calls("/PayServer/publish/querySubStatus.do");
        // The query is sent after init returns, so the loop idles the main looper and polls for up
        // to 10 seconds; calls.get(0) throws if nothing came.
        for (long end = System.currentTimeMillis() + 10000; calls.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            calls = backend.calls("/PayServer/publish/querySubStatus.do");
        }
        // Only the a_ads token must appear in spList; the a_gold1500 purchase is left out.
        assertTrue(PayEndpoints.fields(calls.get(0)).get("spList").contains("tok-sub"));
        assertFalse(PayEndpoints.fields(calls.get(0)).get("spList").contains("tok-gold"));

        assertFalse(pay.supportExit());
        // supportExit is false, yet exit still finishes the activity.
        pay.exit(activity);
        assertTrue(activity.isFinishing());
        pay.onDestroy();
        assertFalse(PlayBilling.isConnected());
    }
}
