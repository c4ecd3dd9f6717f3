/*
 * Exercises AdsManager through AdsManagerHelper: slots from the asset config or a stored net
 * config, fallback across platforms, banner, interstitial, rewarded video and exit interstitial,
 * revenue reporting, the age gate, a show limit and the adapter lookup table. setUp resets the
 * config manager singleton, runs both init calls and builds a fresh activity. tearDown destroys
 * the game activity state and resets the interstitial permission, the limit config and its
 * listener. Those reset calls are static, so their effects would otherwise outlive a test. Most
 * checks advance main-looper time with idle and then look for expected log lines.
 */
package com.adv.core;

import static com.ads.adapters.AdTestSupport.idle;
import static com.ads.adapters.AdTestSupport.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.ads.adapters.UnityInterstitialVideo;
import com.ads.adapters.UnityRewardVideo;
import com.ads.adapters.VungleBannerAdapter;
import com.ads.adapters.VungleInterstitialAdapter;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.helper.AdsManagerHelper;
import com.vungle.ads.VungleBannerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;

import adzconfig.AdzSlotConfig;
import ads.limit.AdLimitConfig;
import app.ads.AgeGate;
import app.adz.config.AdzConfigManager;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final AdsManagerHelper helper = AdsManagerHelper.getInstance();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        // a new process: the config manager reads its asset again
        Field instance = AdzConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // After both init calls, the asset config is expected to be loaded, as
        // configSlotsComeFromTheAssetFileAndAStoredCopyIsMade checks.
        helper.initAdsInAllProcess(app);
        helper.initAds(app);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        helper.onGameActDestroy();
        UserApp.setAllowShowInter(true);
        AdLimitConfig.parseConfig(new JSONObject());
        AdLimitConfig.setListener(null);
    }

    @Test
    public void configSlotsComeFromTheAssetFileAndAStoredCopyIsMade() {
        // The asset config holds three slots, and index 2 is the video slot. The existence of
        // AdzConfig.json in the files directory shows a copy was written on load.
        assertEquals(3, AdsManager.getInstance().getConfig().adzs.size());
        AdzSlotConfig video = AdsManager.getInstance().getConfig().adzs.get(2);
        assertEquals(642, video.platforms.get(0).platId);
        assertEquals("unity-game,Rewarded_Android", video.platforms.get(0).adIdVals);
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "AdzConfig.json").exists());
    }

    @Test
    public void aStoredNetConfigIsServedAndAFailedPlatformGivesWayToTheNext() {
        // Three INTER entries in order: one that gets no fill, platId 999, which has no adapter,
        // and one that fills. The asserts expect the manager to log the failure, skip the unknown
        // id, request INTER-2 and succeed.
        String json = "{'appId':'10001','country':'OTHER','adzs':[{'adzCode':'INTER','adzType':1,'platforms':["
                + "{'platId':111,'adIdVals':'vungle-app,nofill-1'},{'platId':999,'adIdVals':'a,b'},"
                + "{'platId':111,'adIdVals':'vungle-app,INTER-2'}]}]}";
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AdzConfigManager.getInstance().modifyNetConfig(app, json.replace('\'', '"')));
        // Rerunning the all-process init after storing is what makes the next assert see INTER as
        // the first slot.
        helper.initAdsInAllProcess(app);
        assertEquals("INTER", AdsManager.getInstance().getConfig().adzs.get(0).adzCode);
        helper.startRequestAds(act);
        idle(1);
        assertTrue(logged("INTER platId 111 VungleInterstitialAdapter: request fail No fill for nofill-1"));
        assertTrue(logged("INTER no adapter for platId 999"));
        assertTrue(logged("placementId:INTER-2"));
        assertTrue(logged("INTER platId 111 VungleInterstitialAdapter: request success"));
    }

    @Test
    public void requestsAndShowsBannerInterstitialVideoThenTheExitInterstitial() {
        helper.startRequestAds(act);
        idle(1);
        // After one second the interstitial and video slots have loaded, but the banner has not
        // yet been shown.
        assertTrue(logged("INTERSTITIAL platId 111 VungleInterstitialAdapter: request success"));
        assertTrue(logged("VIDEO platId 642 UnityRewardVideo: request success"));
        // a banner request made before the Vungle SDK was up only started it; the retry shows it
        idle(AdsManager.RETRY_DELAY / 1000);
        ViewGroup content = act.findViewById(android.R.id.content);
        // The banner container is the last view added to the content view, and its first child
        // must be the SDK's banner view.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(container.getChildAt(0) instanceof VungleBannerView);

        assertFalse(helper.isNoPlayInterstitial());
        // isNoPlayInterstitial turns true at once, before anything is shown. The show, the close
        // and the showInterstitialClose callback appear only after the looper idles.
        helper.willShowInterstitial();
        assertTrue(helper.isNoPlayInterstitial());
        idle(1);
        assertTrue(logged("INTERSTITIAL platId 111 VungleInterstitialAdapter: show ad"));
        assertTrue(logged("INTERSTITIAL platId 111 VungleInterstitialAdapter: close"));
        assertTrue(logged("showInterstitialClose({})"));

        // The flag 3 passed here comes back as videoFlag in the afterVideo message on tag
        // COM-GameEngine, with result 1 once the reward is given.
        assertTrue(helper.showVideo(3));
        idle(1);
        assertTrue(logged("VIDEO platId 642 UnityRewardVideo: video rewarded"));
        assertTrue(logged("VIDEO platId 642 UnityRewardVideo: close"));
        assertTrue(ShadowLog.getLogsForTag("COM-GameEngine").stream().anyMatch(l -> l.msg.startsWith("afterVideo(")
                && l.msg.contains("\"videoFlag\":3") && l.msg.contains("\"result\":1")));

        helper.exitInterstitial();
        // The activity does not finish at once; it is finishing only after the looper runs.
        assertFalse(act.isFinishing());
        idle(1);
        assertTrue(act.isFinishing());
    }

    @Test
    public void shownAdRevenueIsReportedAndAnOutlierIsNoPurchase() throws Exception {
        helper.startRequestAds(act);
        idle(1);
        helper.willShowInterstitial();
        idle(1);
        helper.showVideo(1);
        idle(1);
        // interstitial: eCPM 5 -> 0.005 per impression, no rule; video: 0.1 is over its rule's 0.05
        for (int i = 0; i < 50 && !logged("adsRevenue(INTERSTITIAL,0.005)"); i++) Thread.sleep(100);
        assertTrue(logged("adsRevenue(INTERSTITIAL,0.005)"));
        Thread.sleep(300);
        assertFalse(logged("adsRevenue(VIDEO"));
        // 0.105 = 0.005 + 0.1: the video's value is not reported as revenue, but it still counts
        // in the stored total. The 1e-9 tolerance absorbs double rounding.
        assertEquals(0.105, Double.parseDouble(SharedPreferencesUtil.getInstance().getString("ads_total_revenue", "0")), 1e-9);
    }

    @Test
    public void anAgeAnswerReachesTheStartedAdSdkAndTheDialogShowsOnce() {
        idle(1);
        // One slot for each dialog call, so the two answers are kept apart; null means that
        // callback never ran.
        Boolean[] shown = {null, null};
        AgeGate.showAgeDialog(act, s -> shown[0] = s);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertTrue(shown[0]);
        assertTrue(AgeGate.isAgeRestrictedUser());
        // The negative answer marks the user as age-restricted, and the test expects it to reach
        // the started SDK as user.nonbehavioral=true.
        assertTrue(logged("MetaData commit {user.nonbehavioral=true}"));
        AgeGate.showAgeDialog(act, s -> shown[1] = s);
        // The second call is answered false at once, which shows the dialog does not appear again.
        assertFalse(shown[1]);
    }

    @Test
    public void aShowOverTheAdLimitIsRefusedAndTheListenerTold() throws Exception {
        // The limit is parsed from {"other":1}. The listener is set before any show, so it can
        // only fire on the later refused call.
        AdLimitConfig.parseConfig(new JSONObject("{\"other\":1}"));
        boolean[] told = {false};
        AdLimitConfig.setListener(() -> told[0] = true);
        helper.startRequestAds(act);
        idle(1);
        helper.willShowInterstitial();
        idle(1);
        // the next one is loaded, but one show is the limit
        assertFalse(told[0]);
        assertFalse(AdsManager.getInstance().showInterstitial());
        assertTrue(told[0]);
    }

    @Test
    public void platformTableChoosesTheAdapterByTypeAndId() {
        // The lookup is keyed by slot type and platId together. 111 gives a different adapter for
        // banner and for interstitial, and none for video; 999 gives none for banner.
        assertEquals(VungleBannerAdapter.class, AdsManager.findAdapterClass(AdzSlotConfig.ADZ_TYPE_BANNER, 111));
        assertEquals(VungleInterstitialAdapter.class, AdsManager.findAdapterClass(AdzSlotConfig.ADZ_TYPE_INTERSTITIAL, 111));
        assertEquals(UnityRewardVideo.class, AdsManager.findAdapterClass(AdzSlotConfig.ADZ_TYPE_VIDEO, 642));
        assertEquals(UnityInterstitialVideo.class, AdsManager.findAdapterClass(AdzSlotConfig.ADZ_TYPE_VIDEO, 244));
        assertNull(AdsManager.findAdapterClass(AdzSlotConfig.ADZ_TYPE_VIDEO, 111));
        assertNull(AdsManager.findAdapterClass(AdzSlotConfig.ADZ_TYPE_BANNER, 999));
    }

    @Test
    public void noInterstitialWhenNotLoadedOrNotAllowed() {
        helper.startRequestAds(act);
        // No idle runs between the request and the show, so nothing has loaded when the show is
        // asked for and no show line appears.
        helper.willShowInterstitial();
        idle(1);
        assertFalse(logged("VungleInterstitialAdapter: show"));

        // Once showing is disallowed, isNoPlayInterstitial is true even though ads were requested.
        UserApp.setAllowShowInter(false);
        assertTrue(helper.isNoPlayInterstitial());
    }
}
