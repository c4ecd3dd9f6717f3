/*
 * Starts the Unity Ads SDK once with the game id (FIRSTID) for the Unity adapters and
 * AdsSdkInitAdapter, and passes it the user's age state.
 */
package com.ads.adapters;

import android.content.Context;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import app.ads.AgeGate;

public class AdsSdkManager extends SdkInitManager {
    private static final AdsSdkManager instance = new AdsSdkManager();
    private Context context;

    public static AdsSdkManager getInstance() {
        return instance;
    }

    private AdsSdkManager() {
        TAG = "AdsSdkManager";
    }

    @Override
    public void initPlatforSDK(Context ctx) {
        context = ctx.getApplicationContext();
        UnityAds.initialize(ctx, FIRSTID, false, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                log("onInitializationComplete");
                OnInitSuccess(null);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                log("onInitializationFailed " + message);
                OnInitFaile(message);
            }
        });
    }

    /** A user under 13 (AgeGate) gets no personalised ads. */
    @Override
    public void updatePrivacyStates() {
        MetaData metaData = new MetaData(context);
        metaData.set("user.nonbehavioral", AgeGate.isAgeRestrictedUser());
        metaData.commit();
    }
}
