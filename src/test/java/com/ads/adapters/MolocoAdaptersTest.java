/*
 * Tests the Moloco banner, interstitial and video adapters in two ways. First they run end to end
 * through the framework's config, requests, display and reward log lines. Then each adapter runs
 * alone with a RecordingListener, to check malformed ids and a failed SDK start. setUp nulls the
 * static instance of AdzConfigManager and MolocoSdkManager by reflection, so each test reads its
 * own config and starts the SDK from scratch. tearDown releases the framework's activity state.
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

import com.common.common.helper.AdsManagerHelper;
import com.moloco.sdk.publisher.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import adzconfig.AdzSlotConfig;
import app.adz.config.AdzConfigManager;
import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class MolocoAdaptersTest {
    private final AdsManagerHelper helper = AdsManagerHelper.getInstance();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // Both managers keep a private static instance that would otherwise carry state between
        // tests.
        for (Class<?> c : new Class<?>[]{AdzConfigManager.class, MolocoSdkManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        helper.onGameActDestroy();
    }

    @Test
    public void molocoBannerInterstitialAndVideoLoadAndShowThroughTheFramework() {
        String json = "{'appId':'10001','country':'OTHER','adzs':["
                + "{'adzCode':'BANNER','adzType':0,'platforms':[{'platId':283,'adIdVals':'moloco-app,BANNER-1'}]},"
                + "{'adzCode':'INTER','adzType':1,'platforms':[{'platId':283,'adIdVals':'moloco-app,nofill-1'},"
                + "{'platId':283,'adIdVals':'moloco-app,INTER-2'}]},"
                + "{'adzCode':'VIDEO','adzType':2,'platforms':[{'platId':283,'adIdVals':'moloco-app,VIDEO-1'}]}]}";
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdzConfigManager.getInstance().modifyNetConfig(app, json.replace('\'', '"')));
        helper.initAdsInAllProcess(app);
        // Both initializations run before requests so the interstitial and video can load within
        // the first idle second.
        helper.initAds(app);
        helper.startRequestAds(act);
        idle(1);
        assertTrue(logged("INTER platId 283 MolocoInterstitialAdapter: request fail onAdLoadFailed"));
        assertTrue(logged("INTER platId 283 MolocoInterstitialAdapter: request success"));
        assertTrue(logged("VIDEO platId 283 MolocoVideoAdapter: request success"));
        // the banner request only started the SDK; the slot's retry loads and shows it
        assertTrue(logged("BANNER platId 283 MolocoBanner: request refused"));
        idle(30); // AdsManager.RETRY_DELAY
        ViewGroup content = act.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // The Moloco Banner view is the first child of the container the framework appended last
        // to the content view.
        Banner banner = (Banner) container.getChildAt(0);
        assertTrue(logged("BANNER platId 283 MolocoBanner: show ad"));
        banner.performClick();
        assertTrue(logged("BANNER platId 283 MolocoBanner: click"));

        helper.willShowInterstitial();
        idle(1);
        assertTrue(logged("INTER platId 283 MolocoInterstitialAdapter: show ad"));
        assertTrue(logged("INTER platId 283 MolocoInterstitialAdapter: close"));

        // VIDEO-1 loaded during the first idle, so showVideo returns true; reward and close follow
        // after one more second.
        assertTrue(helper.showVideo(3));
        idle(1);
        assertTrue(logged("VIDEO platId 283 MolocoVideoAdapter: video rewarded"));
        assertTrue(logged("VIDEO platId 283 MolocoVideoAdapter: close"));
        // The two parts are checked separately with logged, so they need not be on the same line;
        // the flag matches the 3 passed to showVideo.
        assertTrue(logged("afterVideo({") && logged("\"videoFlag\":3"));
    }

    /**
     * Declared after the first test but, like the other fields, created per test instance; only
     * the second test uses them.
     */
    private final AdTestSupport.RecordingListener listener = new AdTestSupport.RecordingListener();
    private final List<String> events = listener.events;

    /**
     * Every config built here uses platId 283, the value in the JSON slots above.
     */
    private AdPlatConfig plat(String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 283;
        plat.adIdVals = adIdVals;
        return plat;
    }

    @Test
    public void malformedIdsAreRefusedAndAFailedSdkInitFailsTheRequest() {
        AdzSlotConfig adz = new AdzSlotConfig();
        // A value without a comma or with an empty placement is refused by all three adapters.
        for (String ids : new String[]{"moloco-app", "moloco-app,"}) {
            assertFalse(ids, new MolocoInterstitialAdapter(act, plat(ids), listener, adz).requestAd());
            assertFalse(ids, new MolocoVideoAdapter(act, plat(ids), listener, adz).requestAd());
            assertFalse(ids, new MolocoBanner(null, act, plat(ids), listener, adz).requestAd());
        }
        // The banner refuses an empty app id before any SDK call.
        assertFalse(new MolocoBanner(null, act, plat(",BANNER"), listener, adz).requestAd());
        // no app key: the SDK refuses to start and the request fails with its reason, not at the timeout
        assertTrue(new MolocoInterstitialAdapter(act, plat(",INTER"), listener, adz).requestAd());
        // Idles one second beyond reqOutTime, so a single recorded event shows the timeout added
        // nothing after the SDK's failure.
        idle(adz.reqOutTime + 1);
        assertFalse(MolocoSdkManager.getInstance().isInit());
        assertEquals(List.of("fail App key is empty"), events);
    }
}
