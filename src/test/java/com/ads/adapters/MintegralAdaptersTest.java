/*
 * Each test starts as if in a new process. setUp nulls the config manager, the cached online
 * params and the Mintegral init manager by reflection, clears the cold-launch flag, then builds an
 * activity. startAds installs a JSON slot config, runs both ad initializations and idles one
 * second. The tests then start requests and check log counts and the order of log lines through
 * logIndex. The last test stores an online param that holds the SDK start until
 * initAdsAfterColdLaunch, and checks that the consent status is logged before the start.
 */
package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.adv.core.AdsManager;
import com.common.common.helper.AdsManagerHelper;
import com.common.tasks.item.RouterInitItem;
import com.mbridge.msdk.out.MBBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import ID.OnlineConfigManager;
import app.adz.config.AdzConfigManager;
import testapp.BareApplication;

/** Mintegral's SDK start, banner, client-side bid banner and interstitial through the ad framework. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class MintegralAdaptersTest {
    private final AdsManagerHelper helper = AdsManagerHelper.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity act;

    /**
     * Writes a private field by reflection; target is null for a static field.
     */
    private static void set(Class<?> c, String name, Object target, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    @Before
    public void setUp() throws Exception {
        // a new process: config, online params, the SDK's init and the cold launch start again
        set(AdzConfigManager.class, "instance", null, null);
        set(OnlineConfigManager.class, "paramCache", OnlineConfigManager.getInstance(), null);
        set(MintegralInitManager.class, "instance", null, null);
        set(AdsManager.class, "coldLaunchDone", AdsManager.getInstance(), false);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        helper.onGameActDestroy();
    }

    private void startAds(String adzs) {
        String json = "{'appId':'10001','country':'OTHER','adzs':[" + adzs + "]}";
        assertTrue(AdzConfigManager.getInstance().modifyNetConfig(app, json.replace('\'', '"')));
        helper.initAdsInAllProcess(app);
        // Both initializations run here, so the SDK starts during startAds unless an online param
        // delays it.
        helper.initAds(app);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Index of the first log line containing the text, or -1. Tests compare indexes to check
     * order, and "> 0" also requires some line before it.
     */
    private static int logIndex(String text) {
        for (int i = 0; i < ShadowLog.getLogs().size(); i++) {
            if (ShadowLog.getLogs().get(i).msg.contains(text)) return i;
        }
        return -1;
    }

    private static long count(String text) {
        return ShadowLog.getLogs().stream().filter(item -> item.msg.contains(text)).count();
    }

    /**
     * The framework appends the banner container as the last child of the activity's content view.
     */
    private ViewGroup bannerContainer() {
        ViewGroup content = act.findViewById(android.R.id.content);
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerAndInterstitialShowAfterTheMalformedIdsAreRefused() {
        // Of three banner platforms, the first has no unit and the second an empty app id, so two
        // are refused and the third shows. INTER's first platform has an empty unit after its
        // trailing comma.
        startAds("{'adzCode':'BANNER','adzType':0,'platforms':[{'platId':661,'adIdVals':'mtg-app,mtg-key'},"
                + "{'platId':661,'adIdVals':',mtg-key,BANNER_UNIT'},{'platId':661,'adIdVals':'mtg-app,mtg-key,BANNER_UNIT'}]},"
                + "{'adzCode':'INTER','adzType':1,'platforms':[{'platId':804,'adIdVals':'mtg-app,mtg-key,'},"
                + "{'platId':804,'adIdVals':'mtg-app,mtg-key,INTER_UNIT'}]}");
        assertTrue(MintegralInitManager.getInstance().isInit());
        // The SDK starts once even though several platforms name the same app and key.
        assertEquals(1, count("init mtg-app,mtg-key"));
        helper.startRequestAds(act);
        idle();
        assertEquals(2, count("BANNER platId 661 MintegralBanner: request refused"));
        assertTrue(bannerContainer().getChildAt(0) instanceof MBBannerView);
        assertTrue(logIndex("BANNER platId 661 MintegralBanner: show ad") > 0);
        assertEquals(1, count("INTER platId 804 MintegralNewInterstitial: request refused"));

        helper.willShowInterstitial();
        idle();
        int show = logIndex("INTER platId 804 MintegralNewInterstitial: show ad");
        int click = logIndex("INTER platId 804 MintegralNewInterstitial: click");
        int close = logIndex("INTER platId 804 MintegralNewInterstitial: close");
        // The logged order must be show, then click, then close.
        assertTrue(show > 0 && show < click && click < close);
        // the slot loads the next one
        assertEquals(2, count("INTER platId 804 MintegralNewInterstitial: request success"));
    }

    @Test
    public void aBidWinsAtItsFloorOrAboveAndOnlyTheWinnerLoads() {
        // the SDK bids 500 per thousand (0.5); floors 1 and 0.1
        startAds("{'adzCode':'BANNER','adzType':0,'platforms':[{'platId':326,'adIdVals':'mtg-app,mtg-key,'},"
                + "{'platId':326,'adIdVals':'mtg-app,mtg-key,nofill-unit'},"
                + "{'platId':326,'adIdVals':'mtg-app,mtg-key,LOSE_UNIT','price':1},"
                + "{'platId':326,'adIdVals':'mtg-app,mtg-key,WIN_UNIT','price':0.1}]}");
        helper.startRequestAds(act);
        idle();
        assertEquals(1, count("MintegralC2SBannerAdapter: bid refused"));
        assertTrue(logIndex("MintegralC2SBannerAdapter: bid price 0.0") > 0);
        assertTrue(logIndex("loss notice bid-LOSE_UNIT code 102") > 0);
        assertTrue(logIndex("win notice bid-WIN_UNIT") > 0);
        // No win notice goes to the losing unit, and the single request success shows that only
        // one platform loaded.
        assertEquals(0, count("win notice bid-LOSE_UNIT"));
        assertEquals(1, count("MintegralC2SBannerAdapter: request success"));
        assertTrue(bannerContainer().getChildAt(0) instanceof MBBannerView);
        assertTrue(logIndex("BANNER platId 326 MintegralC2SBannerAdapter: show ad") > 0);
    }

    @Test
    public void aDelayedInitWaitsForTheColdLaunchAndEeaConsentGoesFirst() throws Exception {
        // With mtg_initsdk_delay stored in the online params, startAds leaves the SDK unstarted
        // and logs no init line.
        act.getSharedPreferences("onlineSp2", Context.MODE_PRIVATE).edit()
                .putString("onlineJson2", "{\"mtg_initsdk_delay\":\"1\"}").commit();
        // the consent service: the EEA user has not allowed personal ads
        new RouterInitItem().run();
        startAds("{'adzCode':'BANNER','adzType':0,'platforms':[{'platId':661,'adIdVals':'mtg-app,mtg-key,BANNER_UNIT'}]}");
        assertFalse(MintegralInitManager.getInstance().isInit());
        assertEquals(-1, logIndex("init mtg-app,mtg-key"));

        // Releases the held start; one idle second lets it finish.
        helper.initAdsAfterColdLaunch(app);
        idle();
        assertTrue(MintegralInitManager.getInstance().isInit());
        // The consent line must exist and come before the init line.
        int consent = logIndex("consent status 0");
        assertTrue(consent >= 0 && consent < logIndex("init mtg-app,mtg-key"));
    }
}
