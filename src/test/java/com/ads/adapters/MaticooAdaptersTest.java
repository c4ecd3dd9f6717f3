/*
 * Exercises the Maticoo adapters, plain and S2S bidding, for banner, native banner, interstitial
 * and video. They run through the framework against a LocalBackend that records bid, win and loss
 * calls. start installs a slot config built from JSON fragments, initializes ads and begins
 * requests on a new activity. Tests then idle the main looper and count exact log lines, so a
 * duplicated event fails as surely as an absent one. setUp empties the backend's record before
 * each test. tearDown destroys the game activity and waits with Await.idleFor(300) before the next
 * test begins.
 */
package com.ads.adapters;

import static com.ads.adapters.AdTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.helper.AdsManagerHelper;
import com.google.gson.Gson;
import com.maticoo.sdk.ad.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import adzconfig.AdzSlotConfig;
import banner.NativeBannerView;
import bid.BidResult;
import app.adz.config.AdzConfigManager;
import config.AdPlatConfig;
import localserver.Await;
import localserver.BidEndpoints;
import localserver.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class MaticooAdaptersTest {
    private final AdsManagerHelper helper = AdsManagerHelper.getInstance();
    /**
     * Recreated per test in setUp; backend.calls(...) is read to check what each bidding adapter
     * sent.
     */
    private LocalBackend backend;
    private Activity act;

    /** Starts the framework on an ad config whose slots are given as JSON (quotes as '). */
    private void start(String adzs) throws Exception {
        // Nulling the private static instance makes the JSON below the config in use rather than
        // one left by a previous test.
        Field instance = AdzConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdzConfigManager.getInstance().modifyNetConfig(app, ("{'appId':'10001','country':'OTHER','adzs':[" + adzs + "]}").replace('\'', '"')));
        helper.initAdsInAllProcess(app);
        // The activity is built after ads are initialized, and its content view later receives the
        // banner containers.
        act = Robolectric.buildActivity(Activity.class).setup().get();
        helper.startRequestAds(act);
    }

    @Before
    public void setUp() {
        backend = LocalBackend.start();
        // Clears recorded calls so the BID, WIN and LOSS counts below come from this test only.
        backend.reset();
    }

    @After
    public void tearDown() {
        helper.onGameActDestroy();
        Await.idleFor(300);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly.
     * Returns the first match in child order, or null.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return (TextView) child;
            TextView found = child instanceof ViewGroup ? findText((ViewGroup) child, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Unlike AdTestSupport.logged, this gives the number of matching lines, so an assertion of 1
     * proves an event was logged once and not twice.
     */
    private static int count(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }

    @Test
    public void bannerNativeBannerAndInterstitialLoadAndShowAndAShowFailureIsReportedOnce() throws Exception {
        // INTER lists nofill-1 before inter-1, so the slot logs one no-fill failure and then loads
        // its second platform.
        start("{'adzCode':'BANNER','adzType':0,'platforms':[{'platId':258,'adIdVals':'mat-app,banner-1'}]},"
                + "{'adzCode':'NATIVE','adzType':0,'platforms':[{'platId':259,'adIdVals':'mat-app,native-1'}]},"
                + "{'adzCode':'INTER','adzType':1,'platforms':[{'platId':258,'adIdVals':'mat-app,nofill-1'},{'platId':258,'adIdVals':'mat-app,inter-1'}]}");
        idle(1);
        assertEquals(1, count("INTER platId 258 MaticooInterstitial: request fail errcode: 204 errMsg: No fill for nofill-1"));
        assertEquals(1, count("INTER platId 258 MaticooInterstitial: request success"));
        // a banner request made before the SDK was up only started it; the slot's retry loads and shows it
        idle(30);
        assertEquals(1, count("BANNER platId 258 MaticooBannerAdapter: show ad"));
        assertEquals(1, count("NATIVE platId 259 MaticooNativeBanner: show ad"));
        ViewGroup content = act.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // The native banner is the first child of the container the framework added last to the
        // content view.
        NativeBannerView nativeBanner = (NativeBannerView) container.getChildAt(0);
        // The native title reads "Ad " followed by the placement id; clicking it is how the click
        // callback is reached.
        TextView title = findText(nativeBanner, "Ad native-1");
        title.performClick();
        assertEquals(1, count("NATIVE platId 259 MaticooNativeBanner: click"));

        // Shows the loaded inter-1. One idle second carries it through show and close, each logged
        // once.
        helper.willShowInterstitial();
        idle(1);
        assertEquals(1, count("INTER platId 258 MaticooInterstitial: show ad"));
        assertEquals(1, count("INTER platId 258 MaticooInterstitial: close"));
        // the slot has loaded inter-1 again: the SDK shows it, then fails two more displays: one show error
        InterstitialAd.showAd("inter-1");
        InterstitialAd.showAd("inter-1");
        InterstitialAd.showAd("inter-1");
        idle(1);
        assertEquals(1, count("INTER platId 258 MaticooInterstitial: show error 0 errcode: 300"));
    }

    @Test
    public void s2sBidsCarryTokenAndFloorTheWinnerLoadsAndTheLoserGivesWay() throws Exception {
        // Starting the SDK and idling first means it is already up when start begins the bid
        // requests.
        MaticooSdkManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "mat-app", null);
        idle(1);
        start("{'adzCode':'BANNER','adzType':0,'platforms':[{'platId':256,'adIdVals':'mat-app,s2s-banner','price':0.5}]},"
                + "{'adzCode':'NATIVE','adzType':0,'platforms':[{'platId':257,'adIdVals':'mat-app,s2s-native','price':0.5}]},"
                + "{'adzCode':'INTER','adzType':1,'customParams':{'s2s_return_floor_price':'0'},'platforms':["
                + "{'platId':256,'adIdVals':'mat-app,s2s-inter','price':5},{'platId':258,'adIdVals':'mat-app,inter-2'}]},"
                + "{'adzCode':'VIDEO','adzType':2,'platforms':[{'platId':256,'adIdVals':'mat-app,s2s-video','price':0.8}]}");
        // Waits, with a limit of 10000, until the backend has three WIN calls and one LOSS call.
        // The banner, native and video S2S platforms win; the interstitial's loses.
        Await.until("four notices", 10000, () -> backend.calls(BidEndpoints.WIN).size() == 3 && backend.calls(BidEndpoints.LOSS).size() == 1);
        idle(1);
        // Every bid request carries a token that begins with its placement id and a colon, and
        // platId 163, whatever the adapter's own platId.
        for (LocalBackend.Call call : backend.calls(BidEndpoints.BID)) {
            Map<String, String> bid = call.params;
            assertTrue(bid.get("token").startsWith(bid.get("placementId") + ":"));
            assertEquals("163", bid.get("platId"));
            // only the video asks for a floor: the interstitial's slot turned it off, the banners have none
            assertEquals(bid.get("placementId").equals("s2s-video") ? "0.8 USD" : "0.0 null", bid.get("bidFloor") + " " + bid.get("bidFloorCur"));
        }
        // The interstitial's S2S platform loses with its logged reason, so its second platform,
        // inter-2, is the one that loads.
        assertEquals(1, count("BANNER platId 256 MaticooS2SBannerAdapter: bid result win:true price:1.0"));
        assertEquals(1, count("INTER platId 256 MaticooS2SInterstitialAdapter: bid result win:false price:5.0 under the floor"));
        assertEquals(1, count("BANNER platId 256 MaticooS2SBannerAdapter: show ad"));
        assertEquals(1, count("NATIVE platId 257 MaticooS2SNativeBannerAdapter: show ad"));
        assertEquals(1, count("INTER platId 258 MaticooInterstitial: request success"));
        assertEquals(1, count("VIDEO platId 256 MaticooS2SVideoAdapter: request success"));

        // The S2S video loaded earlier, so showVideo returns true; its reward and close follow
        // within one idle second.
        assertTrue(helper.showVideo(2));
        idle(1);
        assertEquals(1, count("VIDEO platId 256 MaticooS2SVideoAdapter: video rewarded"));
        assertEquals(1, count("VIDEO platId 256 MaticooS2SVideoAdapter: close"));
    }

    @Test
    public void aClearedS2SNativeBannerLeavesTheContainerAndItsAdIsDestroyed() {
        MaticooSdkManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "mat-app", null);
        idle(1);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare RelativeLayout as the content view acts as the container, so its child count
        // shows whether the ad view was removed.
        RelativeLayout container = new RelativeLayout(act);
        act.setContentView(container);
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 257;
        plat.adIdVals = "mat-app,s2s-native";
        AdTestSupport.RecordingListener listener = new AdTestSupport.RecordingListener();
        MaticooS2SNativeBannerAdapter adapter = new MaticooS2SNativeBannerAdapter(container, act, plat, listener, new AdzSlotConfig());
        // The bid flow is driven by hand: preLoadBid, then a BidResult built by Gson with bidId
        // bid-1 and price 1, and only then requestAd.
        adapter.preLoadBid();
        adapter.onBidResult(new Gson().fromJson("{\"bidId\":\"bid-1\",\"price\":1}", BidResult.class));
        assertTrue(adapter.requestAd());
        idle(1);
        adapter.showAd();
        idle(1);
        // The title is kept so it can still be clicked after the cache is cleared.
        TextView title = findText(container, "Ad s2s-native");
        adapter.onFinishClearCache();
        // the shown view is taken out, and the destroyed ad reports no more clicks
        assertEquals(0, container.getChildCount());
        title.performClick();
        // Events are compared as an ordered list, so a click reported after clearing would appear
        // as a third entry.
        assertEquals(Arrays.asList("success", "show"), listener.events);
    }

    @Test
    public void malformedAdIdValsAreRefused() {
        // The adapters get a null listener, so the checks rest on return values only: requestAd
        // false for the plain adapters and preLoadBid null for the S2S ones.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AdzSlotConfig adz = new AdzSlotConfig();
        // Neither a value without a comma nor one with an empty placement is accepted; platId is
        // left at its default.
        for (String ids : new String[]{"app", "app,"}) {
            AdPlatConfig plat = new AdPlatConfig();
            plat.adIdVals = ids;
            assertFalse(ids, new MaticooBannerAdapter(null, act, plat, null, adz).requestAd());
            assertFalse(ids, new MaticooInterstitial(act, plat, null, adz).requestAd());
            assertNull(ids, new MaticooS2SBannerAdapter(null, act, plat, null, adz).preLoadBid());
            assertNull(ids, new MaticooS2SInterstitialAdapter(act, plat, null, adz).preLoadBid());
            assertNull(ids, new MaticooS2SVideoAdapter(act, plat, null, adz).preLoadBid());
            assertFalse(ids, new MaticooNativeBanner(null, act, plat, null, adz).requestAd());
            assertNull(ids, new MaticooS2SNativeBannerAdapter(null, act, plat, null, adz).preLoadBid());
        }
    }
}
