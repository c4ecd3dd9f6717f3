/*
 * Checks that RequestParams.fillCommonParams writes the shared request fields into a JSONObject,
 * taken from the app config, the package, the device's Build values and the locale. A second call,
 * made after manifest meta-data has been changed, shows that the feedback and style fields follow
 * that meta-data. The meta-data is therefore read again on each call rather than kept from the
 * first one.
 */
package sdk.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Test
    @Config(qualifiers = "zh-rHK")
    public void theCommonFieldsAreFilledFromTheAppAndDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject obj = new JSONObject();
        RequestParams.fillCommonParams(obj, app);
        assertEquals(AppConfig.getAppId(), obj.getString("appid"));
        assertFalse(obj.has("proxy"));
        assertEquals("com.common.game", obj.getString("pkgid"));
        // devicemodel joins four Build values in a fixed order: manufacturer, product, brand,
        // model.
        assertEquals(String.format("%s,%s,%s,%s", Build.MANUFACTURER, Build.PRODUCT, Build.BRAND, Build.MODEL), obj.getString("devicemodel"));
        assertEquals("zh-TW", obj.getString("lang"));
        // With no meta-data set, feedsupport is "2" and fileNames is present but empty.
        assertEquals("2", obj.getString("feedsupport"));
        assertEquals("", obj.getString("fileNames"));

        // Robolectric's mutable package info lets the test change the meta-data the app reads
        // without rebuilding the app.
        Bundle metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("isFeedbackSupportImage", "true");
        metaData.putString("styleType", "dark");
        obj = new JSONObject();
        RequestParams.fillCommonParams(obj, app);
        // With isFeedbackSupportImage set to "true", feedsupport becomes "1" and fileNames is left
        // out altogether; styleType "dark" is copied into the lowercase key styletype.
        assertEquals("1", obj.getString("feedsupport"));
        assertFalse(obj.has("fileNames"));
        assertEquals("dark", obj.getString("styletype"));
    }
}
