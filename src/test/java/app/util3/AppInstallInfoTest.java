/*
 * Checks that the install version recorded on the first run, 1.0, is stored under
 * user_installVersion and counts as matched. A stored 0.9 is expected to be returned as it is and
 * to count as not matched.
 */
package app.util3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AppInstallInfoTest {

    @Test
    public void installVersionIsKeptFromTheFirstRun() {
        Context context = AppConfig.getContext();
        AppInstallInfo info = AppInstallInfo.getInstance();

        assertEquals("1.0", info.getInstallVersion(context));
        assertEquals("1.0", AppConfig.getPrefString("user_installVersion", ""));
        assertTrue(info.isUserMatched(context));

        // A user who first ran 0.9 and has updated since.
        AppConfig.setPrefString("user_installVersion", "0.9");
        // The edited preference wins, so the install version is read from storage rather than
        // worked out again.
        assertEquals("0.9", info.getInstallVersion(context));
        assertFalse(info.isUserMatched(context));
    }
}
