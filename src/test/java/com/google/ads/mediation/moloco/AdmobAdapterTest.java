/*
 * Exercises AdmobAdapter from Google Mobile Ads' side: the inner Gma object receives both the load
 * result and every ad callback, writing each as a string to events, so tests compare whole
 * callback sequences in order. The adapter is initialized, then each ad format is loaded and
 * shown, with the main looper run one second after each step so posted callbacks arrive. The
 * server parameter is a comma-separated string; a single part fails init for want of an appKey and
 * fails a rewarded load as invalid parameters.
 */
package com.google.ads.mediation.moloco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ads.adapters.MolocoSdkManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testapp.BareApplication;

/** Plays Google Mobile Ads' part: it initializes the Moloco mediation adapter, loads through it and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class AdmobAdapterTest {
    /**
     * Field initializers run for each test, since JUnit makes a new instance per test, so every
     * test gets its own resumed activity, adapter and empty event list.
     */
    private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdmobAdapter adapter = new AdmobAdapter();
    private final List<String> events = new ArrayList<>();

    /** GMA's side of one ad: its load result and the ad events the adapter reports. */
    @SuppressWarnings("rawtypes")
    private class Gma implements MediationAdLoadCallback, InitializationCompleteCallback,
            MediationBannerAdCallback, MediationInterstitialAdCallback, MediationRewardedAdCallback {
        Object ad;
        /**
         * Returning this makes the same object the callback the adapter reports impressions,
         * clicks and the rest to.
         */
        public Object onSuccess(Object ad) { this.ad = ad; events.add("loaded"); return this; }
        public void onFailure(AdError error) { events.add("failed " + error.getCode() + " " + error.getMessage()); }
        public void onInitializationSucceeded() { events.add("init"); }
        public void onInitializationFailed(String error) { events.add("init failed " + error); }
        public void reportAdImpression() { events.add("impression"); }
        public void reportAdClicked() { events.add("clicked"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdFailedToShow(AdError error) { events.add("show failed"); }
        public void onVideoStart() { events.add("video start"); }
        public void onVideoComplete() { events.add("video complete"); }
        public void onUserEarnedReward() { events.add("reward"); }
    }

    @Before
    public void newProcess() throws Exception {
        // The SDK manager keeps a private static instance; clearing it makes each test start with
        // the SDK not initialized, which the early-load test depends on.
        Field instance = MolocoSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Bundle params(String parameter) {
        Bundle bundle = new Bundle();
        bundle.putString("parameter", parameter);
        return bundle;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void init() {
        // The init result reaches Gma after one second of looper time.
        adapter.initialize(act.getApplication(), new Gma(), List.of(new MediationConfiguration(params("moloco-app,unit"))));
        idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void interstitialRewardedAndBannerLoadAndShowAsGmaAsks() {
        init();
        Gma inter = new Gma();
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(act, params("moloco-app,INTER"), new Bundle()), inter);
        idle();
        ((MediationInterstitialAd) inter.ad).showAd(act);
        idle();
        // The init event is still first because events is only cleared after this check.
        assertEquals(List.of("init", "loaded", "impression", "opened", "clicked", "closed"), events);

        events.clear();
        Gma video = new Gma();
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(act, params("moloco-app,VIDEO"), new Bundle()), video);
        idle();
        ((MediationRewardedAd) video.ad).showAd(act);
        idle();
        // Rewarded playback adds the video and reward events before closed.
        assertEquals(List.of("loaded", "impression", "opened", "clicked", "video start", "video complete", "reward", "closed"), events);

        events.clear();
        Gma banner = new Gma();
        adapter.loadBannerAd(new MediationBannerAdConfiguration(act, params("moloco-app,BANNER"), new Bundle()), banner);
        idle();
        // The banner is attached to the content view and its first child clicked, which reports
        // the click after the impression.
        View view = ((MediationBannerAd) banner.ad).getView();
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(view);
        ((ViewGroup) view).getChildAt(0).performClick();
        assertEquals(List.of("loaded", "impression", "clicked"), events);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadsFailAsTheAdapterSaysAndAnEarlyLoadStartsTheSdk() {
        Context app = act.getApplication();
        Gma gma = new Gma();
        // Loading before initialize fails with 101 but starts the SDK, so after idling it reports
        // itself initialized.
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(act, params("moloco-app,INTER"), new Bundle()), gma);
        idle();
        assertTrue(MolocoSdkManager.getInstance().isInit());
        // An application context fails with 105, an ad unit missing from the parameter with 102,
        // and the nofill-1 unit with 0 and its no-fill message, in call order.
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(app, params("moloco-app,INTER"), new Bundle()), gma);
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(act, params("moloco-app"), new Bundle()), new Gma());
        adapter.loadBannerAd(new MediationBannerAdConfiguration(act, params("moloco-app,nofill-1"), new Bundle()), new Gma());
        idle();
        assertEquals(List.of("failed 101 Sdk was not initialized", "failed 105 Moloco requires an Activity context to load ads.",
                "failed 102 Missing or invalid server parameters.", "failed 0 No fill for nofill-1"), events);
    }

    @Test
    public void initNeedsAnAppKey() {
        adapter.initialize(act.getApplication(), new Gma(), List.of(new MediationConfiguration(params("moloco-app"))));
        // The failure is reported at once: no idling happens before the check.
        assertEquals(List.of("init failed Initialization failed as there was no `appKey` sent in the `parameter`"), events);
    }
}
