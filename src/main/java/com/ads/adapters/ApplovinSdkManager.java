/*
 * Starts the AppLovin SDK (its key comes from the app's manifest, so no id is passed) when the
 * AppLovin video adapter first requests, and hands each zone's show events to the listener
 * registered for that zone.
 */
package com.ads.adapters;

import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.ads.AgeGate;

public class ApplovinSdkManager extends SdkInitManager {
    private static final ApplovinSdkManager instance = new ApplovinSdkManager();
    private final Map<String, AdShowListener> showListeners = new ConcurrentHashMap<>();

    public static ApplovinSdkManager getInstance() {
        return instance;
    }

    private ApplovinSdkManager() {
        TAG = "ApplovinSdkManager";
    }

    /**
     * A request may start the SDK unless the online MAX init value (AgeGate.getMaxInitConfig) holds
     * the start until the user has answered the age question.
     */
    public boolean canInitAtRequest() {
        return AgeGate.getMaxInitConfig() == 0 || !AgeGate.NO_CHOICE.equals(AgeGate.getAgeValue());
    }

    public AppLovinSdk getApplovinSdk(Context ctx) {
        return AppLovinSdk.getInstance(ctx);
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        getApplovinSdk(ctx).initializeSdk(configuration -> {
            log("onSdkInitialized");
            OnInitSuccess(configuration);
        });
    }

    /** The zone's listener replaces the one an earlier load of that zone registered. */
    public void addShowListener(String zoneId, AdShowListener listener) {
        showListeners.put(zoneId, listener);
    }

    public AppLovinInterstitialAdDialog getDialog(Context ctx) {
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(getApplovinSdk(ctx), ctx);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd ad) {
                AdShowListener l = showListeners.get(ad.getZoneId());
                if (l != null) l.adDisplayed(ad);
            }

            @Override
            public void adHidden(AppLovinAd ad) {
                AdShowListener l = showListeners.get(ad.getZoneId());
                if (l != null) l.adHidden(ad);
            }
        });
        dialog.setAdClickListener(ad -> {
            AdShowListener l = showListeners.get(ad.getZoneId());
            if (l != null) l.adClicked(ad);
        });
        return dialog;
    }

    public interface AdShowListener {
        void adClicked(AppLovinAd ad);

        void adDisplayed(AppLovinAd ad);

        void adHidden(AppLovinAd ad);
    }
}
