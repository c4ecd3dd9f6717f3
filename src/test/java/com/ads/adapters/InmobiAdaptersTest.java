package com.ads.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adzconfig.AdzConfig2;
import app.adz.config.AdzConfigManager;
import banner.NativeBannerView;
import config.AdConfigListener;
import config.AdPlatConfig;

@RunWith(RobolectricTestRunner.class)
public class InmobiAdaptersTest {
    private final AdsManagerHelper helper = AdsManagerHelper.getInstance();
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final AdConfigListener listener = new AdConfigListener() {
        public void onReceiveAdSuccess(AdPlatformAdapter a) { events.add("success"); }
        public void onReceiveAdFailed(AdPlatformAdapter a, String error) { events.add("fail " + error); }
        public void onShowAd(AdPlatformAdapter a) { events.add("show"); }
        public void onShowAdError(AdPlatformAdapter a, int code, String error) { events.add("show error"); }
        public void onClickAd(AdPlatformAdapter a) { events.add("click"); }
        public void onCloseAd(AdPlatformAdapter a) { events.add("close"); }
        public void onVideoRewarded(AdPlatformAdapter a, String reward) { events.add("reward"); }
    };

    @After
    public void tearDown() {
        helper.onGameActDestroy();
    }

    private void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    private static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        return plat;
    }

    private void initSdk() {
        InmobiSdkManager.getInstance().initSDK(act, "inmobi-account", null);
        idle(1);
    }

    @Test
    public void nativeBannerAndVideoThroughTheFramework() throws Exception {
        InmobiSdkManager.getInstance().init = false;
        Field instance = AdzConfigManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        helper.initAdsInAllProcess(app);
        String json = "{'appId':'10001','country':'OTHER','adzs':["
                + "{'adzCode':'BANNER','adzType':0,'platforms':[{'platId':107,'adIdVals':'inmobi-account,1001'}]},"
                + "{'adzCode':'VIDEO','adzType':2,'platforms':[{'platId':106,'adIdVals':'inmobi-account,1002'}]}]}";
        assertTrue(AdzConfigManager.getInstance().modifyNetConfig(app, json.replace('\'', '"')));
        helper.initAdsInAllProcess(app);
        helper.startRquestAds(act);
        idle(1);
        assertTrue(logged("VIDEO platId 106 InmobiVideoAdapter: request success"));
        // the banner request only started the SDK; the retry (AdsManager.RETRY_DELAY) loads and shows it
        idle(30);
        assertTrue(logged("BANNER platId 107 InmobiNativeBannerAdapter: show ad"));
        ViewGroup content = act.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        NativeBannerView banner = (NativeBannerView) container.getChildAt(0);
        banner.performClick();
        assertTrue(logged("BANNER platId 107 InmobiNativeBannerAdapter: click"));

        assertTrue(helper.showVideo(2));
        idle(1);
        assertTrue(logged("VIDEO platId 106 InmobiVideoAdapter: video rewarded"));
        assertTrue(logged("VIDEO platId 106 InmobiVideoAdapter: close"));
    }

    @Test
    public void aBiddingLoadReportsItsBidPerThousandOrFailsWithoutOne() throws Exception {
        initSdk();
        InmobiNativeBannerAdapter banner = new InmobiNativeBannerAdapter(null, act, plat(867, "inmobi-account,1001"), listener, new AdzConfig2());
        assertTrue(banner.requestAd());
        idle(1);
        assertEquals(List.of("success"), events);
        assertEquals(1.5, banner.ecpm, 1e-9);

        InmobiVideoAdapter video = new InmobiVideoAdapter(act, plat(850, "inmobi-account,1002"), listener, new AdzConfig2());
        assertTrue(video.requestAd());
        Field adListener = InmobiVideoAdapter.class.getDeclaredField("adListener");
        adListener.setAccessible(true);
        ((InterstitialAdEventListener) adListener.get(video)).onAdLoadSucceeded(null, new AdMetaInfo("creative", 0));
        idle(1);
        assertEquals(List.of("success", "fail bidding price null"), events);
    }

    @Test
    public void malformedAdIdValsAreRefusedOrFail() {
        initSdk();
        for (String ids : new String[]{"inmobi-account", ",1001"}) {
            assertFalse(ids, new InmobiNativeBannerAdapter(null, act, plat(107, ids), listener, new AdzConfig2()).requestAd());
        }
        assertFalse(new InmobiVideoAdapter(act, plat(106, "inmobi-account"), listener, new AdzConfig2()).requestAd());
        // a placement id that is no number is placement 0, which no ad fills
        new InmobiVideoAdapter(act, plat(106, "inmobi-account,placement"), listener, new AdzConfig2()).requestAd();
        idle(1);
        assertEquals(List.of("fail No fill for placement 0"), events);
    }
}
