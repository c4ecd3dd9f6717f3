/*
 * Checks that SdkCallbackDispatcher forwards events to the game as "name(json)" messages logged
 * under COM-GameEngine, in call order.
 */
package sdk.callback;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SdkCallbackDispatcherTest {
    @Test
    public void eventsReachTheGameAsJsonUnderTheirNames() {
        SdkCallbackDispatcher dispatcher = SdkCallbackDispatcher.getInstance();
        // The user info is embedded as a JSON string rather than an object, so its quotes appear
        // escaped inside the message, and the code field follows it.
        dispatcher.onLoginCallback(1, "{\"userId\":\"u1\"}");
        dispatcher.onServerLoginStateInvalid();
        dispatcher.onGetFailedOrdersByPlat(List.of(Map.of("orderId", "o1")));
        dispatcher.onPayFinished("o1", "p", "name", "1.99", 1L, "USD");

        List<String> sent = ShadowLog.getLogsForTag("COM-GameEngine").stream().map(l -> l.msg).collect(Collectors.toList());
        // Only three messages are expected for four calls: onPayFinished logs nothing under this
        // tag.
        assertEquals(List.of("loginCallback({\"userInfo\":\"{\\\"userId\\\":\\\"u1\\\"}\",\"code\":1})",
                "serverLoginStateInvalidCallBack({})",
                "getFailedOrdersByPlatCallback([{\"orderId\":\"o1\"}])"), sent);
    }
}
