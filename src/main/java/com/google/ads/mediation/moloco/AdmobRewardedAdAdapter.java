/*
 * Wraps one Moloco RewardedInterstitialAd for AdMob, as AdmobInterstitialAdAdapter does an
 * interstitial: the ad is kept and GMA's callback taken only on load success; its show events,
 * with the video start, completion and reward, go to GMA and to ReportManager.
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
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;
import com.moloco.sdk.publisher.RewardedInterstitialAd;
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener;

/**
 * loadVideo starts the Moloco load and, on success, hands this object to GMA, which later calls
 * showAd. showAd does nothing until a load has succeeded.
 */
public class AdmobRewardedAdAdapter implements MediationRewardedAd {

    /**
     * userId and the display manager name and version are passed unchanged to every load through
     * MolocoAdUtils.
     */
    private String userId;
    private String displayManagerName;
    private String displayManagerVersion;
    /**
     * Set only in onAdLoadSuccess, so it stays null after a failed load.
     */
    @Nullable
    private RewardedInterstitialAd ad;
    /**
     * videoId and videoUnionId are captured at load time, and the show listener reuses them for
     * every ReportManager call.
     */
    private String videoId;
    private String videoUnionId;
    /**
     * The callback that GMA returns from onSuccess. The show listener forwards show events to it.
     */
    private MediationRewardedAdCallback showCallback;
    /**
     * Used both for the Moloco load and in the text of the show-failure error.
     */
    private AdFormatType adFormatType = AdFormatType.REWARDED;

    public AdmobRewardedAdAdapter(String userId,
                                  String displayManagerName,
                                  String displayManagerVersion) {
        this.userId = userId;
        this.displayManagerName = displayManagerName;
        this.displayManagerVersion = displayManagerVersion;
    }

    /**
     * A fresh listener is built for each show and bound to the given callback. Click, close and
     * show success go to GMA and then to ReportManager. Video start, completion and reward go only
     * to GMA, and ReportManager never hears of a show failure.
     */
    private RewardedInterstitialAdShowListener createAdShowListener(MediationRewardedAdCallback listener) {
        return new RewardedInterstitialAdShowListener() {
            @Override
            public void onAdClicked(@NonNull MolocoAd molocoAd) {
                listener.reportAdClicked();
                ReportManager.getInstance().reportClickAd(videoId, "", videoUnionId);
            }

            @Override
            public void onAdHidden(@NonNull MolocoAd molocoAd) {
                listener.onAdClosed();
                ReportManager.getInstance().reportCloseAd(videoId, videoUnionId);
            }

            @Override
            public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
                listener.reportAdImpression();
                listener.onAdOpened();
                // This call cancels the show timeout that showAd posted just before the show.
                ReportManager.getInstance().reportShowAd(videoId, "", videoUnionId);
            }

            @Override
            public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {
                // Error code 106 and the Moloco SDK domain are fixed, and the Moloco error itself
                // is not passed on. Because ReportManager is not called here, the pending timeout
                // fires after SHOW_OUT_TIME and reports a show timeout.
                listener.onAdFailedToShow(new AdError(106, adFormatType.toTitlecase() + " Ad failed to be shown", "com.moloco.sdk"));
            }

            @Override
            public void onRewardedVideoStarted(@NonNull MolocoAd molocoAd) {
                listener.onVideoStart();
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull MolocoAd molocoAd) {
                listener.onVideoComplete();
            }

            @Override
            public void onUserRewarded(@NonNull MolocoAd molocoAd) {
                listener.onUserEarnedReward();
            }
        };
    }

    public void loadVideo(@NonNull final RewardedInterstitialAd videoAd,
                          @NonNull final String adUnitId,
                          @NonNull final Activity activity,
                          @NonNull final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> createCallback,
                          @Nullable String bidResponse,
                          String unionId) {
        // Bad input fails at once with code 0 and an empty message and domain, before any request
        // is reported.
        if (videoAd == null || TextUtils.isEmpty(adUnitId) || activity == null) {
            createCallback.onFailure(new AdError(0, "", ""));
            return;
        }
        // The ids are stored before the load starts, so the load reports and the later show
        // reports share them.
        videoId = adUnitId;
        videoUnionId = unionId;
        AdLoad.Listener listener = new AdLoad.Listener() {
            @Override
            public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
                // The ad is kept only once it has loaded, and only then is GMA told of success.
                ad = videoAd;
                showCallback = createCallback.onSuccess(AdmobRewardedAdAdapter.this);
                ReportManager.getInstance().reportRequestAdScucess(videoId, unionId);
            }

            @Override
            public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
                // GMA gets the Moloco description, but ReportManager gets code 0 and an empty
                // message.
                createCallback.onFailure(new AdError(0, molocoAdError.getDescription(), ""));
                ReportManager.getInstance().reportRequestAdError(videoId, 0, "", unionId);
            }
        };
        // The request is reported before the load begins, so it always comes before its success or
        // error report.
        ReportManager.getInstance().reportRequestAd(videoId, unionId);
        MolocoAdUtils.loadInterFullscreenAd(videoAd, adUnitId, userId, displayManagerName, displayManagerVersion,
                adFormatType, activity, listener, bidResponse);
    }

    @Override
    public void showAd(Context context) {
        // Without a loaded ad the call is ignored, and GMA's callback is not told of any failure.
        if (ad != null) {
            // The timeout is posted before the show so that reportShowAd, called from
            // onAdShowSuccess, can cancel it. If no show success arrives within SHOW_OUT_TIME, a
            // timeout is reported.
            ReportManager.getInstance().postShowTimeOut(videoId, videoUnionId);
            ad.show(createAdShowListener(showCallback));
        }
    }
}
