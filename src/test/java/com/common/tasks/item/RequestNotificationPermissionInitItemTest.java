/*
 * Checks that an online value of "1" for enable_notify_permission_request makes the item request
 * POST_NOTIFICATIONS although the local switch is off. The value is put on the local back end
 * before the first getApplication creates the app and loads the config, and the test waits up to
 * 10 s for it to arrive before setting up an activity and running the item, whose request is then
 * read from that activity.
 */
package com.common.tasks.item;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import ID.OnlineConfigManager;

import localserver.Await;
import localserver.LocalBackend;
import localserver.OnlineConfigEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RequestNotificationPermissionInitItemTest {

    @Test
    public void theOnlineSwitchTurnsTheRequestOnOverTheLocalOne() {
        LocalBackend.start();
        OnlineConfigEndpoints.PARAMS.put("enable_notify_permission_request", "1");
        RuntimeEnvironment.getApplication(); // the start-up loads the online config; the local switch stays off
        Await.until("the online config", 10000, () -> "1".equals(OnlineConfigManager.getParam("enable_notify_permission_request")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        new RequestNotificationPermissionInitItem().run();

        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
