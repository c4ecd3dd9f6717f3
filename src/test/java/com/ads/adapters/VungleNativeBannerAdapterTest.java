/*
 * Runs a banner slot whose two entries both map to VungleNativeBannerAdapter through request,
 * no-fill, retry, display and click. The outcome is read from captured logs and from the
 * activity's view tree. A second test hands malformed adIdVals straight to the adapter's
 * requestAd. Each test builds its own activity, and tearDown calls onGameActDestroy after each
 * one.
 */
package com.ads.adapters;

import static com.ads.adapters.AdTestSupport.idle;
import static com.ads.adapters.AdTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.common.helper.AdsManagerHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import adzconfig.AdzSlotConfig;
import app.adz.config.AdzConfigManager;
import banner.NativeBannerView;
import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class VungleNativeBannerAdapterTest {
    private final AdsManagerHelper helper = AdsManagerHelper.getInstance();
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        helper.onGameActDestroy();
    }

    @Test
    public void aNativeAdIsShownAsABannerAndItsClicksCount() throws Exception {
        // Setting the private static instance field to null through reflection makes the next
        // getInstance build a new config manager, so a config left by an earlier test is not
        // reused.
        Field instance = AdzConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Init runs once before the config is stored and again after it, so the stored config is
        // the one the later request uses.
        helper.initAdsInAllProcess(app);
        String json = "{'appId':'10001','country':'OTHER','adzs':[{'adzCode':'BANNER','adzType':0,'platforms':["
                + "{'platId':196,'adIdVals':'vungle-app,nofill-native'},{'platId':196,'adIdVals':'vungle-app,native-1'}]}]}";
        assertTrue(AdzConfigManager.getInstance().modifyNetConfig(app, json.replace('\'', '"')));
        helper.initAdsInAllProcess(app);
        helper.startRequestAds(act);
        // the first request only started the SDK; the retry (AdsManager.RETRY_DELAY) gets past the no-fill one
        idle(31);
        // The first entry's placement gets no fill and the second is shown, which gives the
        // fallback order within one slot.
        assertTrue(logged("BANNER platId 196 VungleNativeBannerAdapter: request fail No fill for nofill-native"));
        assertTrue(logged("BANNER platId 196 VungleNativeBannerAdapter: show ad"));
        ViewGroup content = act.findViewById(android.R.id.content);
        // The banner container is the last child added to the content view. Below it, the path
        // banner, then frame, then row, then the row's second child, then its first TextView
        // follows the native banner layout. "Ad native-1" shows the second placement filled the
        // slot.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        NativeBannerView banner = (NativeBannerView) container.getChildAt(0);
        FrameLayout frame = (FrameLayout) banner.getChildAt(0);
        ViewGroup row = (ViewGroup) frame.getChildAt(0);
        assertEquals("Ad native-1", ((TextView) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getText().toString());
        // The click is made on the frame that wraps the row, and the test expects that to be
        // logged as a click.
        frame.performClick();
        assertTrue(logged("BANNER platId 196 VungleNativeBannerAdapter: click"));
    }

    @Test
    public void malformedAdIdValsAreRefused() {
        // Three bad shapes: no comma, an empty part after the comma, and an empty part before it.
        // requestAd gets null for its other arguments and must return false each time; the id
        // string doubles as the assertion message.
        for (String ids : new String[]{"vungle-app", "vungle-app,", ",native-1"}) {
            AdPlatConfig plat = new AdPlatConfig();
            plat.platId = 196;
            plat.adIdVals = ids;
            assertFalse(ids, new VungleNativeBannerAdapter(null, act, plat, null, new AdzSlotConfig()).requestAd());
        }
    }
}
