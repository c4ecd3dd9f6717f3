/*
 * Routes AdMob mediation calls for Moloco. Initialization and every load first check
 * MolocoSdkManager's init state. If the SDK is not ready, a load starts another init attempt and
 * fails at once with code 101; it does not wait for that attempt. Once the SDK is ready, a load
 * needs an Activity context and an ad unit id taken from the comma-separated "parameter" server
 * value. It then asks Moloco for a format-specific ad object and hands it to a new per-format
 * adapter, which performs the load and answers through the AdMob callback. The init attempt
 * counter is the only mutable state, shared by initialize and all three load paths.
 */
package com.google.ads.mediation.moloco;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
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
import com.ads.adapters.MolocoSdkManager;
import com.ads.adapters.SdkInitManager;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.Moloco;
import com.moloco.sdk.publisher.RewardedInterstitialAd;

import java.util.List;

import app.ads.AdLog;

/**
 * AdMob mediation adapter for Moloco. It initializes the SDK through MolocoSdkManager and builds one per-format
 * adapter object for every load request. getSDKVersionInfo reports the Moloco SDK version and
 * getVersionInfo this adapter's, both from fixed strings.
 */
public class AdmobAdapter extends Adapter {

    /**
     * Prefixed to every message written by log().
     */
    public static final String TAG = "MolocoAdmobAdapter--";

    /**
     * Domain shared by the error constants below; the interstitial adapter writes the same string
     * as a literal for its show-failure error.
     */
    public static final String SDK_ERROR_DOMAIN = "com.moloco.sdk";

    /**
     * Maximum attempts to initialize sdk
     */
    public static final int MAX_MOLOCO_SDK_INITIALIZE_ATTEMPTS = 3;

    /**
     * Current number of attempts to initialize sdk
     */
    private int molocoSdkInitializeAttempts = 0;

    /**
     * Passed as the display manager name to every per-format adapter built by the three load
     * helpers.
     */
    public static final String DISPLAY_MANAGER = "MOLOCO_SDK_ADMOB"; // Used for ad network reporting

    /**
     * Read once from MobileAds when the class loads, and passed to each per-format adapter as its
     * display manager version.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static String SDK_VERSION = MobileAds.getVersion().toString(); // The version of the AdMob SDK
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static String ADAPTER_VERSION = "2.3.0.0"; // The version of this adapter
    /**
     * Parsed by toVersionInfo: the three tokens of "2.3.0" give major 2, minor 3, micro 0.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static String MOLOCO_SDK_VERSION = "2.3.0"; // The version of the Moloco SDK

    /**
     * Ad Error codes.
     */
    public static final AdError adErrorContextNotActivity = //105
            new AdError(105, "Moloco requires an Activity context to load ads.", SDK_ERROR_DOMAIN);

    /**
     * Returned by every load made while MolocoSdkManager reports the SDK as not initialized.
     */
    public static final AdError adErrorSDKNotInitialized = //101
            new AdError(101, "Sdk was not initialized", SDK_ERROR_DOMAIN);

    /**
     * Also returned when Moloco hands back a null ad object for a non-empty ad unit id, not only
     * when the "parameter" string cannot be split.
     */
    public static final AdError adErrorInvalidServerParameters = //102
            new AdError(102, "Missing or invalid server parameters.", SDK_ERROR_DOMAIN);

    public static final AdError adErrorNoFill = //103
            new AdError(103, "No fill", SDK_ERROR_DOMAIN);

    /**
     * Helper method to convert a version string to AdMob VersionInfo.
     *
     * @param versionString A "." delimited string of the version number.
     * @return A VersionInfo object representing the passed in version string.
     */
    private VersionInfo toVersionInfo(String versionString) {
        // Everything from the first dash onward is dropped, so "2.3.0-beta" is parsed as "2.3.0".
        int indexOfDash = versionString.indexOf("-");
        if (indexOfDash >= 0) {
            versionString = versionString.substring(0, versionString.indexOf("-"));
        }
        // Splits on literal dots; tokens 0, 1 and 2 are then read unconditionally, so the string
        // must have at least three parts.
        String[] versionTokens = versionString.split("\\.");

        int versionMajor = Integer.parseInt(versionTokens[0]);
        int versionMinor = Integer.parseInt(versionTokens[1]);

        // Non-digit characters are stripped from the third token, so a value like "0b" reads as 0.
        String versionMicro = versionTokens[2] != null ? versionTokens[2].replaceAll("[^0-9]", "") : "0";
        int versionMicroBuild = Integer.parseInt(versionMicro);

        if(versionTokens.length > 3) {
            versionMicroBuild = versionMicroBuild * 100 + Integer.parseInt(versionTokens[3]);
        }

        return new VersionInfo(versionMajor, versionMinor, versionMicroBuild);
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return toVersionInfo(MOLOCO_SDK_VERSION);

    }

    @Override
    public VersionInfo getVersionInfo() {
        return toVersionInfo(ADAPTER_VERSION);
    }

    @Override
    public void initialize(final Context applicationContext,
                           final InitializationCompleteCallback initializationCompleteCallback,
                           List<MediationConfiguration> list) {

        // If MolocoSdkManager already reports init, success is returned at once and the configuration list is
        // never read.
        if (MolocoSdkManager.getInstance().isInit()) {
            initializationCompleteCallback.onInitializationSucceeded();
            return;
        }

        // Only the first mediation configuration is read, and its "parameter" value must hold the
        // app key before the first comma.
        Bundle serverParameters = list.get(0).getServerParameters();
        log("Initialization start, server params: " + serverParameters);
        initializeMolocoSdk( applicationContext, serverParameters, initializationCompleteCallback);
    }


    /**
     * Initialize moloco sdk after server params received.
     */
    private void initializeMolocoSdk(final Context applicationContext, final Bundle serverParameters,
                                     final InitializationCompleteCallback initializationCompleteCallback) {

        // Stop initializing if we've exceeded a max number of attempts.
        if ( ++molocoSdkInitializeAttempts > MAX_MOLOCO_SDK_INITIALIZE_ATTEMPTS ) {
            // The counter is incremented before the comparison and is never reset. Calls 1 to 3 go
            // on, and the fourth and every later call end here. It makes no difference whether the
            // call came from initialize or from a load that found the SDK uninitialized.
            log("Initialization failed. Max Moloco SDK initialization retries reached - "
                    + MAX_MOLOCO_SDK_INITIALIZE_ATTEMPTS);
            // The callback is null when a load path triggered this attempt, so such failures are
            // only logged.
            if (initializationCompleteCallback != null) {
                initializationCompleteCallback.onInitializationFailed("Max Moloco SDK initialization retries reached - "
                        + MAX_MOLOCO_SDK_INITIALIZE_ATTEMPTS);
            }
            return;
        }

        // The app key is the first comma-separated item of "parameter", or "" when that value is
        // missing or has fewer than two items.
        final String appKey = parseAppKey(serverParameters);
        if (TextUtils.isEmpty(appKey)) {
            log("Initialization failed. Initialization failed as there was no `appKey` sent in the `parameter`");
            // If we were not able to initialize, then call the listener's onInitializationFailed message.
            if (initializationCompleteCallback != null) {
                initializationCompleteCallback.onInitializationFailed("Initialization failed as there was no `appKey` sent in the `parameter`");
            }
            return;
        }

        log("initializeMolocoSdk appKey: " + appKey );

        // The result and error objects are not inspected, and any failure is reported with the
        // fixed text "init fail". A failed init starts no retry of its own. A new attempt happens
        // only when initialize or a load calls this method again, and it counts against the
        // three-attempt limit.
        MolocoSdkManager.getInstance().initSDK(applicationContext, appKey, new SdkInitManager.InitListener() {
            @Override
            public void onInitSucceed(Object result) {
                log("Initialization success. ");
                if (initializationCompleteCallback != null) {
                    initializationCompleteCallback.onInitializationSucceeded();
                }
            }

            @Override
            public void onInitFail(Object error) {
                log("Initialization failed. ");
                if (initializationCompleteCallback != null) {
                    initializationCompleteCallback.onInitializationFailed("init fail");
                }
            }
        });

    }


    /**
     * Checks run in a fixed order: SDK state, Activity context, ad unit id, then Moloco object
     * creation. The first check that fails ends the request with its error, and nothing later
     * runs.
     */
    @Override
    public void loadBannerAd(MediationBannerAdConfiguration configuration,
                             MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> createCallback) {

        log("loadBannerAd ");

        final Bundle serverParameters = configuration.getServerParameters();

        Context context = configuration.getContext();

        if (!MolocoSdkManager.getInstance().isInit()) {
            // Starts a new init attempt with no callback, then fails this request with 101
            // straight away. The banner can load only on a later request, after init has
            // completed.
            initializeMolocoSdk(context, serverParameters, null);
            createCallback.onFailure(adErrorSDKNotInitialized);
            return;
        }

        Activity activity = null;
        // A non-Activity context, such as the application context, fails with 105.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            createCallback.onFailure(adErrorContextNotActivity);
            return;
        }

        log("loadBannerAd Server params: " + serverParameters);

        // Second comma-separated item of "parameter": for "key,unit" this is "unit".
        final String adUnitId = parseAdUnitId(serverParameters);
        if (TextUtils.isEmpty(adUnitId)) {
            log("Ad load failure. Reason: Ad Unit id is null");
            createCallback.onFailure( adErrorInvalidServerParameters );
            return;
        }


        log("loadBannerAd adUnitId: " + adUnitId);

        Banner banner = Moloco.createBanner(adUnitId);
        if (banner == null) {
            log("Cannot create Banner object");
            createCallback.onFailure( adErrorInvalidServerParameters );
            return;
        }

        // The union id comes from the mediation extras rather than the server parameters. It is
        // only passed on to ReportManager calls in the per-format adapter. Bundle.getString yields
        // null when the key is absent.
        Bundle bundle = configuration.getMediationExtras();
        String admobUnionId = bundle.getString("admobUnionId");

        // The ad unit id fills the marketingName parameter, and the bid response is always an
        // empty string from this path.
        loadBannerAd(banner, adUnitId, activity, createCallback,"", admobUnionId);
    }

    @Override
    public void loadInterstitialAd(MediationInterstitialAdConfiguration configuration,
                                   MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> createCallback) {

        log("loadInterstitialAd ");
        final Bundle serverParameters = configuration.getServerParameters();

        Context context = configuration.getContext();
        // Same check order and error codes as loadBannerAd; an uninitialized SDK starts an init
        // attempt with no callback and fails with 101.
        if (!MolocoSdkManager.getInstance().isInit()) {
            initializeMolocoSdk(context, serverParameters, null);
            createCallback.onFailure(adErrorSDKNotInitialized);
            return;
        }

        // Non-Activity contexts, including a null one, fail with 105.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            createCallback.onFailure(adErrorContextNotActivity);
            return;
        }

        log("loadInterstitialAd Server params: " + serverParameters);
        String adUnitId = parseAdUnitId(serverParameters);
        if (TextUtils.isEmpty(adUnitId)) {
            log("Ad load failure. Reason: Ad Unit id is null");
            createCallback.onFailure( adErrorInvalidServerParameters );
            return;
        }


        log("loadInterstitialAd adUnitId: " + adUnitId );

        InterstitialAd interAd = Moloco.createInterstitial(adUnitId);
        if (interAd == null) {
            log("Cannot create Interstitial object");
            createCallback.onFailure( adErrorInvalidServerParameters );
            return;
        }

        Bundle bundle = configuration.getMediationExtras();
        String admobUnionId = bundle.getString("admobUnionId");
        // The ad unit id is passed as marketingName with an empty bid response, as in the banner
        // path.
        loadInterstitialAd(interAd, adUnitId, activity, createCallback,"", admobUnionId);
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration configuration,
                               MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> createCallback) {

        log("loadRewardedAd ");

        final Bundle serverParameters = configuration.getServerParameters();

        Context context = configuration.getContext();

        // Same order of checks as the other formats: init state, Activity context, ad unit id,
        // then object creation.
        if (!MolocoSdkManager.getInstance().isInit()) {
            initializeMolocoSdk(context, serverParameters, null);
            createCallback.onFailure(adErrorSDKNotInitialized);
            return;
        }

        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null) {
            createCallback.onFailure(adErrorContextNotActivity);
            return;
        }

        log("loadRewardedAd Server params: " + serverParameters);

        // Configure Rewarded ad.
        String adUnitId = parseAdUnitId(serverParameters);
        if (TextUtils.isEmpty(adUnitId)) {
            log("Ad load failure. Reason: ad unit id is null");
            createCallback.onFailure( adErrorInvalidServerParameters );
            return;
        }


        log("loadRewardedAd adUnitId: " + adUnitId );

        // A rewarded interstitial object serves AdMob's rewarded format; a null result fails with
        // 102.
        RewardedInterstitialAd rewardedAd = Moloco.createRewardedInterstitial(adUnitId);
        if (rewardedAd == null) {
            log("Cannot create Rewarded object");
            createCallback.onFailure( adErrorInvalidServerParameters );
            return;
        }
        Bundle bundle = configuration.getMediationExtras();
        String admobUnionId = bundle.getString("admobUnionId");
        // The union id from the extras and an empty bid response are passed on to
        // AdmobRewardedAdAdapter.loadVideo.
        loadRewardedAd(rewardedAd, adUnitId, activity, createCallback, "", admobUnionId);


    }

    /**
     * Each call builds a new interstitial adapter with an empty user id. On success that object is
     * handed to AdMob as the MediationInterstitialAd, so this class keeps no reference to it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void loadInterstitialAd(InterstitialAd loader,
                                      final String marketingName,
                                      Activity activity,
                                      MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> createCallback,
                                      String bidResponse,
                                      String unionId) {
        AdmobInterstitialAdAdapter interstitialAdAdapter = new AdmobInterstitialAdAdapter("", DISPLAY_MANAGER, SDK_VERSION);

        interstitialAdAdapter.loadInterAd(loader, marketingName, activity, createCallback, bidResponse, unionId );
    }

    /**
     * Builds a new AdmobRewardedAdAdapter per request with an empty user id and delegates the
     * whole load to its loadVideo.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void loadRewardedAd(RewardedInterstitialAd loader,
                                  final String marketingName,
                                  Activity activity,
                                  MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> createCallback,
                                  String bidResponse,
                                  String unionId) {
        AdmobRewardedAdAdapter rewardedAdAdapter = new AdmobRewardedAdAdapter("", DISPLAY_MANAGER, SDK_VERSION);

        rewardedAdAdapter.loadVideo(loader, marketingName, activity, createCallback, bidResponse, unionId);
    }

    /**
     * Builds a new banner adapter per request. Its loadAndShow both loads the banner and, on
     * success, registers it with AdMob.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void loadBannerAd(Banner loader,
                                  final String marketingName,
                                  Activity activity,
                                  MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> createCallback,
                                  String bidResponse,
                                    String unionId) {

        AdmobBannerAdAdapter bannerAdAdapter = new AdmobBannerAdAdapter("", DISPLAY_MANAGER, SDK_VERSION);
        bannerAdAdapter.loadAndShow(loader, marketingName, activity, createCallback, bidResponse, unionId);
    }




    // Helper methods
    private String parseAppKey(final Bundle serverParameters) {
        // Expects "parameter" in the form appKey,adUnitId. Both parsers need at least two items,
        // so "key" alone yields "" from each. "key," does the same, because String.split drops
        // trailing empty strings.
        String parameters = serverParameters.getString("parameter");
        if (!TextUtils.isEmpty(parameters)) {
            String[] parameterArray = parameters.split(",");
            if (parameterArray.length > 1) {
                return parameterArray[0];
            }
        }
        return "";
    }

    private String parseAdUnitId(final Bundle serverParameters) {
        // Returns the item at index 1 and ignores any further items, so "a,b,c" yields "b".
        String parameters = serverParameters.getString("parameter");
        if (TextUtils.isEmpty(parameters)) {
            return "";
        }
        String[] parameterArray = parameters.split(",");
        if (parameterArray.length > 1) {
            return parameterArray[1];
        }
        return "";
    }


    private void log(String message) {
        // Every message carries TAG and goes through AdLog's AdMob debug channel.
        AdLog.LogDByAdMobDebug(TAG + message);
    }

}
