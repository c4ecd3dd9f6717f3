/*
 * Singleton that initialises the Audience Network SDK with an optional mediation service name and
 * a list of placement ids, then fetches a bidder token in the background once init succeeds. Init
 * success and failure are forwarded to the SdkInitManager base through OnInitSuccess and
 * OnInitFaile. setMediationService and setidList only take effect if called before initPlatforSDK.
 */
package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;

import java.util.ArrayList;
import java.util.List;

public class FacebookInitManager extends SdkInitManager {

    public static FacebookInitManager instance;

    public static final String IMPRESSION_ID = "FB Ad Impression";

    public String mediationService = null;
    public List<String> idList = new ArrayList<>();


    private String bidToken = "";
    private boolean isGetToken = false;

    private FacebookInitManager() {
        TAG = "FacebookInitManager ";
    }

    /**
     * Lazily creates the single instance, checking again under the class lock so that concurrent
     * first calls build it only once.
     */
    public static FacebookInitManager getInstance() {
        if (instance == null) {
            synchronized (FacebookInitManager.class) {
                if (instance == null) {
                    instance = new FacebookInitManager();
                }
            }
        }
        return instance;
    }

    public void setMediationService(String mediationService) {
        this.mediationService = mediationService;
    }

    public void setidList(List<String> idList) {
        this.idList = idList;
    }

    /**
     * Returns the cached token. The first call starts an asynchronous fetch and returns whatever
     * is held at that moment, which is empty until a fetch finishes. isGetToken blocks further
     * fetches, unless a fetch returns an empty token, in which case the next call tries again.
     */
    public String getFaceBookToken(Context ctx) {
        if (isGetToken) {
            return bidToken;
        }

        isGetToken = true;
        work.TaskExecutor.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                bidToken = BidderTokenProvider.getBidderToken(ctx);
                log(" getFaceBookToken:" + bidToken);
                if (TextUtils.isEmpty(bidToken)) {
                    isGetToken = false;
                }
            }
        });

        return bidToken;
    }

    @Override
    public void initPlatforSDK(final Context ctx) {

        // Only a non-empty name is passed to AdSettings.
        if (!TextUtils.isEmpty(mediationService)) {
            AdSettings.setMediationService(mediationService);
        }

        AudienceNetworkAds.buildInitSettings(ctx)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult initResult) {

                        if (initResult.isSuccess()) {
                            OnInitSuccess("");

                            if (ctx != null) {
                                // The token fetch starts only after a successful init.
                                getFaceBookToken(ctx);
                            }
                        } else {
                            OnInitFaile("");
                        }
                    }
                })
                .withPlacementIds(idList)
                .initialize();
    }

    public void setChildDirected(boolean isChildDirected) {
        AdSettings.setMixedAudience(isChildDirected);
    }

    @Override
    public void updatePrivacyStates() {
        // An age-restricted user turns on the mixed-audience setting.
        setChildDirected(app.ads.AgeGate.isAgeRestrictedUser());
    }
}
