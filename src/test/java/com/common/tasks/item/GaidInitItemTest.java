/*
 * Runs the advertising-id item directly on the test's main thread and checks that its failure ends
 * as a COM-AdvertisingIdHelper log line, with run() still returning normally.
 */
package com.common.tasks.item;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GaidInitItemTest {

    @Test
    public void anItemWhoseSdkFailsIsOnlyLogged() {
        // Play services refuse the advertising id on the main thread
        new GaidInitItem().run();
        assertTrue(ShadowLog.getLogsForTag("COM-AdvertisingIdHelper").stream()
                .anyMatch(item -> item.msg.contains("GAID not available")));
    }
}
