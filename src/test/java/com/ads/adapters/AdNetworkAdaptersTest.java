/*
 * Runs three ad adapters through AdsManagerHelper, using slot configs set by
 * SdkInitAdaptersTest.useConfig, and follows each one through its log lines via logged. In both
 * banner tests the first platform entry gets no fill and the second entry is the one shown. The
 * video test checks the order of the show, click, reward and close events. Other tests hand
 * malformed adIdVals straight to the adapters and hold the AppLovin start behind the age dialog.
 * After each test, tearDown ends the helper's game activity state and clears the cached online
 * params.
 */
package com.ads.adapters;

import static com.ads.adapters.AdTestSupport.idle;
import static com.ads.adapters.SdkInitAdaptersTest.logged;
import static com.ads.adapters.SdkInitAdaptersTest.useConfig;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.common.common.helper.AdsManagerHelper;
import com.five_corp.ad.FiveAdCustomLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import ID.OnlineConfigManager;
import adzconfig.AdzSlotConfig;
import app.ads.AgeGate;
import config.AdPlatConfig;
import testapp.BareApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class AdNetworkAdaptersTest {
    private final AdsManagerHelper helper = AdsManagerHelper.getInstance();
    /**
     * A fully set-up activity whose content view receives the banner container.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() throws Exception {
        helper.onGameActDestroy();
        forgetOnlineParams();
    }

    /** The online config reads its stored params again (each test has fresh preferences). */
    private static void forgetOnlineParams() throws Exception {
        // With paramCache null, the next read loads onlineJson2 from the preferences again.
        Field paramCache = OnlineConfigManager.class.getDeclaredField("paramCache");
        paramCache.setAccessible(true);
        paramCache.set(OnlineConfigManager.getInstance(), null);
    }

    /** The view the slot's banner container shows. */
    private ViewGroup bannerShown() {
        // Takes the last child of the content view as the container and that container's first
        // child as the shown view. An empty content view would leave a null container and throw
        // here.
        ViewGroup content = act.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        return (ViewGroup) container.getChildAt(0);
    }

    @Test
    public void lineBannerLoadsFromTheNextPlatformAndShowsOnceFiveIsUp() {
        // the SDK table starts Five for platform 141 before the game screen asks
        useConfig("{'adzCode':'BANNER','adzType':0,'reqOutTime':10,'platforms':[{'platId':141,'adIdVals':'five-app,nofill-slot'},"
                + "{'platId':141,'adIdVals':'five-app,LINE_SLOT'}]}");
        helper.startRequestAds(act);
        idle(1);
        // The nofill-slot entry fails with NO_AD, then the LINE_SLOT entry shows a
        // FiveAdCustomLayout inside the banner.
        assertNotNull(logged("BANNER platId 141 LineBannerAdapter: request fail NO_AD"));
        FiveAdCustomLayout ad = (FiveAdCustomLayout) bannerShown().getChildAt(0);
        assertNotNull(logged("BANNER platId 141 LineBannerAdapter: show ad"));
        ad.performClick();
        assertNotNull(logged("BANNER platId 141 LineBannerAdapter: click"));
    }

    @Test
    public void fyberBannerStartsItsSdkThenTheRetryShowsTheSecondSpot() {
        useConfig("{'adzCode':'BANNER','adzType':0,'reqOutTime':10,'platforms':[{'platId':678,'adIdVals':'fyber-app,nofill-spot'},"
                + "{'platId':678,'adIdVals':'fyber-app,SPOT'}]}");
        helper.startRequestAds(act);
        idle(1);
        // Both entries use platform 678. The first request only gets the SDK started, and the
        // no-fill failure on nofill-spot is checked after the retry.
        assertNotNull(logged("sdk init FyberSdkManager: success"));
        // the slot asks again after its 30 s retry delay
        idle(30);
        assertNotNull(logged("BANNER platId 678 FyberBannerAdapter: request fail  InneractiveErrorCode.NO_FILL"));
        assertNotNull(logged("creativeId:fyber-SPOT"));
        // A single click on the shown banner is expected to log both click and close.
        bannerShown().getChildAt(0).performClick();
        assertNotNull(logged("BANNER platId 678 FyberBannerAdapter: click"));
        assertNotNull(logged("BANNER platId 678 FyberBannerAdapter: close"));
    }

    @Test
    public void applovinZoneVideoLoadsAndShowsWithReward() {
        useConfig("{'adzCode':'VIDEO','adzType':2,'reqOutTime':10,'platforms':[{'platId':243,'adIdVals':'ZONE_1'}]}");
        helper.startRequestAds(act);
        idle(1);
        assertNotNull(logged("VIDEO platId 243 ApplovinInterstitialToVideoAdapter: request success"));
        // showVideo(3) returns true because the zone has loaded. Each event's first log index must
        // then exceed the previous one, so show, click, reward and close appear in that order. A
        // missing first event gives -1, which fails the check against the starting -1.
        assertTrue(helper.showVideo(3));
        idle(1);
        String[] inOrder = {"show ad", "click", "video rewarded", "close"};
        int last = -1;
        for (String event : inOrder) {
            int at = indexOfLog("VIDEO platId 243 ApplovinInterstitialToVideoAdapter: " + event);
            assertTrue(event, at > last);
            last = at;
        }
        assertNotNull(logged("afterVideo"));
    }

    /**
     * Returns the index of the first log whose message contains the text, or -1 when none does.
     */
    private static int indexOfLog(String text) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).msg.contains(text)) return i;
        }
        return -1;
    }

    @Test
    public void malformedAdIdValsAreRefused() {
        AdzSlotConfig adz = new AdzSlotConfig();
        adz.adzCode = "X";
        // "app" has no second comma-separated part and ",placement" has an empty first part, so
        // both banner adapters must refuse to request. The video adapter refuses a bare comma.
        for (String ids : new String[]{"app", ",placement"}) {
            assertFalse(ids, new LineBannerAdapter(null, act, plat(141, ids), null, adz).requestAd());
            assertFalse(ids, new FyberBannerAdapter(null, act, plat(678, ids), null, adz).requestAd());
        }
        assertFalse(new ApplovinInterstitialToVideoAdapter(act, plat(243, ","), null, adz).requestAd());
    }

    @Test
    public void anOnlineMaxInitValueHoldsTheApplovinStartUntilTheAgeIsAnswered() throws Exception {
        act.getSharedPreferences("onlineSp2", Context.MODE_PRIVATE).edit()
                .putString("onlineJson2", "{\"age_control\":\"1\",\"init_max_config\":\"1\"}").commit();
        // With age_control and init_max_config both "1" in the cached JSON, the video adapter
        // refuses and the AppLovin manager is not requesting. Only after the age dialog's positive
        // button may the SDK start at request.
        forgetOnlineParams();
        AdzSlotConfig adz = new AdzSlotConfig();
        assertFalse(new ApplovinInterstitialToVideoAdapter(act, plat(243, "ZONE_1"), null, adz).requestAd());
        assertFalse(ApplovinSdkManager.getInstance().isRequesting);
        AgeGate.showAgeDialog(act, shown -> { });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(ApplovinSdkManager.getInstance().canInitAtRequest());
    }

    /**
     * Builds a platform config with only the id and adIdVals set, which is all the adapters read
     * in these tests.
     */
    private static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }
}
