/*
 * Checks that events raised through InAppMessageHelper reach in-app messaging only while the open
 * state is true. With it false the event is just logged as suppressed. With it true the same event
 * reaches the messaging log, which reports no campaign.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;

import com.common.tasks.item.RouterInitItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class InAppMessageHelperTest {
    @Test
    public void eventsReachInAppMessagingUnlessClosed() {
        new RouterInitItem().run();
        InAppMessageHelper.registerListener();
        InAppMessageHelper.setOpenState(false);
        InAppMessageHelper.triggerEvent("level_up");
        InAppMessageHelper.setOpenState(true);
        InAppMessageHelper.triggerEvent("level_up");

        List<String> logs = ShadowLog.getLogsForTag("FirebaseInAppMessaging").stream()
                .map(l -> l.msg).collect(Collectors.toList());
        // Exactly two entries are expected, in this order, one for each trigger call.
        assertEquals(List.of("messages suppressed, event level_up", "event level_up: no campaign, no message"), logs);
    }
}
