/*
 * Drives NetHelper.sendRequest against LocalBackend on the pay host and checks how an encrypted
 * reply becomes a typed result or a failure code. One handler on the upload path returns an
 * encrypted JSON body that echoes the posted slot field. A fresh PayAnswer collects each of the
 * three outcomes, and all three calls send the same data map. A readable reply decodes into a
 * NetResultBean. A reply that decrypts to plain text and a host marked down both surface as code
 * "-100".
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.Request;
import com.common.common.HostConstants;
import com.common.pay.NetResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import app.pay.PayAnswer;
import localserver.LocalBackend;
import localserver.PayEndpoints;

@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {

    @Test
    public void anEncryptedRequestReturnsATypedResponseOrAFailure() throws Exception {
        LocalBackend backend = LocalBackend.start();
        backend.reset();
        // The handler reads the posted form fields, so slot "2" in the request becomes msg "saved
        // 2" in the reply.
        backend.on("/archive/upload.do", call -> LocalBackend.encrypt(
                "{\"code\":\"0\",\"msg\":\"saved " + PayEndpoints.fields(call).get("slot") + "\"}", "REPLACE_WITH_KEY", "0000000000000000"));
        Map<String, Object> data = new HashMap<>();
        data.put("slot", "2");
        PayAnswer<NetResultBean> saved = new PayAnswer<>();
        NetHelper.sendRequest(data, HostConstants.PAY.getUrl() + "/archive/upload.do", Request.Method.POST, NetResultBean.class, saved);
        // PayAnswer sets code only in onFailed, so null here means onSuccess delivered the bean.
        assertNull(saved.await().code);
        assertEquals("saved 2", saved.result.getMsg());

        // The reply still decrypts, but "busy" is not JSON, so it must come back as a failure
        // rather than a result.
        backend.on("/archive/upload.do", call -> LocalBackend.encrypt("busy", "REPLACE_WITH_KEY", "0000000000000000"));
        PayAnswer<NetResultBean> unreadable = new PayAnswer<>();
        NetHelper.sendRequest(data, HostConstants.PAY.getUrl() + "/archive/upload.do", Request.Method.POST, NetResultBean.class, unreadable);
        assertEquals("-100", unreadable.await().code);

        backend.setHostDown("pay", true);
        PayAnswer<NetResultBean> down = new PayAnswer<>();
        NetHelper.sendRequest(data, HostConstants.PAY.getUrl() + "/archive/upload.do", Request.Method.POST, NetResultBean.class, down);
        assertEquals("-100", down.await().code);
    }
}
