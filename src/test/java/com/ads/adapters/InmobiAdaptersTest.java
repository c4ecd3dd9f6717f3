/*
 * Drives the InMobi adapters under Robolectric in two ways. One is the full framework: JSON slot
 * config, initAdsInAllProcess, startRequestAds, then the per-slot log lines the framework writes.
 * The other is an adapter built directly with a RecordingListener. The framework test nulls
 * AdzConfigManager's static instance by reflection so its JSON is the config in use. tearDown
 * calls onGameActDestroy so ads started on one activity do not reach the next test. The direct
 * tests call initSdk first so their requests meet a started SDK.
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
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import adzconfig.AdzSlotConfig;
import app.adz.config.AdzConfigManager;
import banner.NativeBannerView;
import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class InmobiAdaptersTest {
    /**
     * The helper is a singleton shared by all tests, which is why tearDown must release it.
     */
    private final AdsManagerHelper helper = AdsManagerHelper.getInstance();
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdTestSupport.RecordingListener listener = new AdTestSupport.RecordingListener();
    private final List<String> events = listener.events;

    @After
    public void tearDown() {
        helper.onGameActDestroy();
    }

    private static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    private void initSdk() {
        // Uses the same account id as the adIdVals below, then idles one second so the start
        // callbacks run before any request.
        InmobiSdkManager.getInstance().initSDK(act, "inmobi-account", null);
        idle(1);
    }

    @Test
    public void nativeBannerAndVideoThroughTheFramework() throws Exception {
        // Makes the SDK look unstarted, so the framework's first banner request goes through the
        // SDK start.
        InmobiSdkManager.getInstance().init = false;
        // Nulling the private static instance drops any config a previous test stored.
        Field instance = AdzConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        helper.initAdsInAllProcess(app);
        // Single quotes keep the JSON readable in Java source; replace turns them into double
        // quotes before parsing.
        String json = "{'appId':'10001','country':'OTHER','adzs':["
                + "{'adzCode':'BANNER','adzType':0,'platforms':[{'platId':107,'adIdVals':'inmobi-account,1001'}]},"
                + "{'adzCode':'VIDEO','adzType':2,'platforms':[{'platId':106,'adIdVals':'inmobi-account,1002'}]}]}";
        assertTrue(AdzConfigManager.getInstance().modifyNetConfig(app, json.replace('\'', '"')));
        // Called again now that the BANNER and VIDEO slots are stored.
        helper.initAdsInAllProcess(app);
        helper.startRequestAds(act);
        idle(1);
        assertTrue(logged("VIDEO platId 106 InmobiVideoAdapter: request success"));
        // the banner request only started the SDK; the retry (AdsManager.RETRY_DELAY) loads and shows it
        idle(30);
        assertTrue(logged("BANNER platId 107 InmobiNativeBannerAdapter: show ad"));
        ViewGroup content = act.findViewById(android.R.id.content);
        // The banner container is the last child the framework added to the content view, and the
        // native banner is its first child.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        NativeBannerView banner = (NativeBannerView) container.getChildAt(0);
        banner.performClick();
        assertTrue(logged("BANNER platId 107 InmobiNativeBannerAdapter: click"));

        // showVideo returns true here because the VIDEO slot loaded during the first idle.
        assertTrue(helper.showVideo(2));
        idle(1);
        assertTrue(logged("VIDEO platId 106 InmobiVideoAdapter: video rewarded"));
        assertTrue(logged("VIDEO platId 106 InmobiVideoAdapter: close"));
    }

    @Test
    public void aBiddingLoadReportsItsBidPerThousandOrFailsWithoutOne() throws Exception {
        initSdk();
        // With this platId a successful load also stores the bid in ecpm, 1.5 here.
        InmobiNativeBannerAdapter banner = new InmobiNativeBannerAdapter(null, act, plat(867, "inmobi-account,1001"), listener, new AdzSlotConfig());
        assertTrue(banner.requestAd());
        idle(1);
        assertEquals(List.of("success"), events);
        assertEquals(1.5, banner.ecpm, 1e-9);

        InmobiVideoAdapter video = new InmobiVideoAdapter(act, plat(850, "inmobi-account,1002"), listener, new AdzSlotConfig());
        assertTrue(video.requestAd());
        // The private listener is reached by reflection and fed a load success whose AdMetaInfo
        // carries no bid. The adapter turns that into the failure "bidding price null".
        Field adListener = InmobiVideoAdapter.class.getDeclaredField("adListener");
        adListener.setAccessible(true);
        ((InterstitialAdEventListener) adListener.get(video)).onAdLoadSucceeded(null, new AdMetaInfo("creative", 0));
        idle(1);
        assertEquals(List.of("success", "fail bidding price null"), events);
    }

    @Test
    public void malformedAdIdValsAreRefusedOrFail() {
        initSdk();
        // Neither a value without a comma nor one with an empty account part is accepted.
        for (String ids : new String[]{"inmobi-account", ",1001"}) {
            assertFalse(ids, new InmobiNativeBannerAdapter(null, act, plat(107, ids), listener, new AdzSlotConfig()).requestAd());
        }
        assertFalse(new InmobiVideoAdapter(act, plat(106, "inmobi-account"), listener, new AdzSlotConfig()).requestAd());
        // a placement id that is no number is placement 0, which no ad fills
        new InmobiVideoAdapter(act, plat(106, "inmobi-account,placement"), listener, new AdzSlotConfig()).requestAd();
        idle(1);
        // Only the non-numeric placement reaches the listener; the refused requests above recorded
        // nothing.
        assertEquals(List.of("fail No fill for placement 0"), events);
    }
}
