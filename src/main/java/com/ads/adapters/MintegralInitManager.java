/*
 * Singleton that initialises the MBridge SDK on the main thread. It first applies consent settings
 * for users in the EEA, then initialises with a configuration map built from FIRSTID and SECONDID.
 * Init callbacks report to the SdkInitManager base, and a failure message is also stored in
 * initErrorMsg. setChildDirected and updatePrivacyStates apply the COPPA flag separately from
 * init.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.Map;

public class MintegralInitManager extends SdkInitManager {

    private static MintegralInitManager instance;

    /**
     * Taken from the factory at construction. setBridgeSDK replaces it for initMtgSDK, but
     * setChildDirected asks the factory again instead of using this field.
     */
    private MBridgeSDK mBridgeSDK;

    private MintegralInitManager() {
        TAG = "MintegralInitManager ";

        mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
    }

    public static MintegralInitManager getInstance() {
        if (instance == null) {
            synchronized (MintegralInitManager.class) {
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    private void initMtgSDK(final Context ctx) {

        //GDPR 同意状态

        boolean inEu   = app.ads.AdRevenueGame.getInstance().isLocationEea(ctx);
        boolean allowPersonalAds = app.ads.AdRevenueGame.getInstance().isAllowPersonalAds(ctx);
        // Consent is written only inside the EEA, as 1 when personal ads are allowed and 0
        // otherwise; outside the EEA nothing is set.
        if(inEu) {
            if (allowPersonalAds) {
                mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info", 1);
                mBridgeSDK.setConsentStatus(ctx, 1);
            } else {
                mBridgeSDK.setUserPrivateInfoType(ctx, "authority_all_info", 0);
                mBridgeSDK.setConsentStatus(ctx, 0);
            }
        }

        Map<String, String> map = mBridgeSDK.getMBConfigurationMap(FIRSTID, SECONDID);
        mBridgeSDK.init(map, ctx, new SDKInitStatusListener() {
            @Override
            public void onInitSuccess() {
                OnInitSuccess("");
            }

            @Override
            public void onInitFail(String message) {
                initErrorMsg = message;
                OnInitFaile(message);
            }
        });
    }

    @Override
    public void initPlatforSDK(final Context ctx) {

        // Runs directly when already on the main looper and otherwise posts the same call to it,
        // so initMtgSDK always executes on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initMtgSDK(ctx);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  initMtgSDK(ctx);
                }
            });
        }


    }

    public void setBridgeSDK(MBridgeSDK mBridgeSDK) {
        this.mBridgeSDK = mBridgeSDK;
    }

    public void setChildDirected(boolean isChildDirected, Context context) {

        // A null context skips setting the COPPA status.
        if (context != null) {
            MBridgeSDKFactory.getMBridgeSDK().setCoppaStatus(context, isChildDirected);
        }


    }

    @Override
    public void updatePrivacyStates() {
        setChildDirected(app.ads.AgeGate.isAgeRestrictedUser(), config.AppConfig.getContext());
    }
}
