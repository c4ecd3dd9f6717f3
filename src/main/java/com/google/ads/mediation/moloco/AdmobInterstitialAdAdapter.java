/*
 * Loads and shows one Moloco InterstitialAd for AdMob. loadInterAd validates its inputs, records
 * the ids, reports the request and starts the load via MolocoAdUtils. On success it keeps the ad
 * and the AdMob callback returned by onSuccess. showAd uses both later: it posts a show timeout to
 * ReportManager, then shows the ad with a listener that turns Moloco events into AdMob callbacks
 * and ReportManager reports. showAd does nothing unless a load has succeeded.
 */
package com.google.ads.mediation.moloco;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.InterstitialAd;
import com.moloco.sdk.publisher.InterstitialAdShowListener;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

public class AdmobInterstitialAdAdapter implements MediationInterstitialAd {

    private String userId;
    private String displayManagerName;
    private String displayManagerVersion;
    @Nullable
    private InterstitialAd ad;
    private String interId;
    private MediationInterstitialAdCallback showCallback;

    private AdFormatType adFormatType = AdFormatType.INTERSTITIAL;
    private String interUnionId;

    public AdmobInterstitialAdAdapter(String userId,
                                      String displayManagerName,
                                      String displayManagerVersion) {
        this.userId = userId;
        this.displayManagerName = displayManagerName;
        this.displayManagerVersion = displayManagerVersion;
    }

    /**
     * An impression is reported before onAdOpened, and hiding maps to onAdClosed. A show failure
     * becomes error 106, with a message built from the format's title-case name followed by " Ad
     * failed to be shown".
     */
    private InterstitialAdShowListener createAdShowListener(AdFormatType adFormatType,
                                                            MediationInterstitialAdCallback listener){
        return new InterstitialAdShowListener() {
            @Override
            public void onAdClicked(@NonNull MolocoAd molocoAd) {
                listener.reportAdClicked();
                ReportManager.getInstance().reportClickAd(interId,"", interUnionId);
            }

            @Override
            public void onAdHidden(@NonNull MolocoAd molocoAd) {
                listener.onAdClosed();
                ReportManager.getInstance().reportCloseAd(interId, interUnionId);
            }

            @Override
            public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
                listener.reportAdImpression();
                listener.onAdOpened();
                ReportManager.getInstance().reportShowAd(interId,"", interUnionId);
            }

            @Override
            public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
                AdError adError = new AdError(106, adFormatType.toTitlecase() +
                        " Ad failed to be shown",
                "com.moloco.sdk");
                listener.onAdFailedToShow(adError);

            }
        };
    }

    /**
     * Clears the field after destroying the ad, so repeated calls are harmless and showAd becomes
     * a no-op.
     */
    public void destroy()
    {
        if(null != ad){
            ad.destroy();
        }
        ad = null;
    }

    public void loadInterAd(@NonNull final InterstitialAd interAd,
                            @NonNull final String adUnitId,
                            @NonNull final Activity activity,
                            @NonNull final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> createCallback,
                            @Nullable String bidResponse,
                            String unionId) {

        AdLoad.Listener listener = new AdLoad.Listener() {
            @Override
            public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
                // Both the ad and the callback stay null if the load fails, which keeps showAd
                // from acting.
                ad = interAd;
                showCallback = createCallback.onSuccess(AdmobInterstitialAdAdapter.this);
                ReportManager.getInstance().reportRequestAdScucess(interId,unionId);
            }

            @Override
            public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
                // Moloco's description is passed on with code 0 and an empty domain.
                createCallback.onFailure(new AdError(0,
                        molocoAdError.getDescription(), ""));
                ReportManager.getInstance().reportRequestAdError(interId,0,"", unionId);

            }
        };
        // Invalid input fails with an empty code-0 error before any id is recorded or reported.
        if (interAd == null || TextUtils.isEmpty(adUnitId) || activity == null) {
            createCallback.onFailure(new AdError(0,"",""));
            return;
        }
        // Recorded before the load so that the load listener and the later show listener report
        // with the same ids.
        interId = adUnitId;
        interUnionId = unionId;
        ReportManager.getInstance().reportRequestAd(interId, unionId);
        MolocoAdUtils.loadInterFullscreenAd(interAd, adUnitId, userId, displayManagerName, displayManagerVersion,
                adFormatType, activity, listener, bidResponse);
    }

    @Override
    public void showAd(Context context)
    {
        // The timeout is posted before show, and a new show listener is built on each call from
        // the callback saved at load time.
        if(ad != null) {
            ReportManager.getInstance().postShowTimeOut(interId, interUnionId);
            ad.show(createAdShowListener(adFormatType, showCallback));
        }
    }
}
