/*
 * Wraps one Moloco Banner as an AdMob MediationBannerAd. loadAndShow validates its inputs, records
 * the ad unit and union ids in fields, reports the request to ReportManager and starts the load
 * through MolocoAdUtils. On success it stores the banner and hands this object to AdMob. It then
 * attaches a show listener built around the returned callback, which forwards clicks and
 * impressions to both AdMob and ReportManager. getView reads the stored banner, so it depends on
 * that success having happened.
 */
package com.google.ads.mediation.moloco;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.util3.AppIdProvider;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.moloco.sdk.publisher.AdFormatType;
import com.moloco.sdk.publisher.AdLoad;
import com.moloco.sdk.publisher.Banner;
import com.moloco.sdk.publisher.BannerAdShowListener;
import com.moloco.sdk.publisher.MolocoAd;
import com.moloco.sdk.publisher.MolocoAdError;

public class AdmobBannerAdAdapter implements MediationBannerAd
{

    private Banner bannerAd;
    private String userId;
    private String displayManagerName;
    private String displayManagerVersion;
    private AdFormatType adFormatType = AdFormatType.BANNER;
    private String bannerId;
    private String bannerUnionId;


    public AdmobBannerAdAdapter(String userId,
                                String displayManagerName,
                                String displayManagerVersion)
    {
        this.userId = userId;
        this.displayManagerName = displayManagerName;
        this.displayManagerVersion = displayManagerVersion;
    }

    /**
     * Only clicks and show successes are forwarded; hidden and show-failure events do nothing.
     * bannerId and bannerUnionId are read when each event fires, after loadAndShow has set them.
     */
    private BannerAdShowListener createAdViewAdShowListener(AdFormatType adFormatType,
                                                            MediationBannerAdCallback listener){
        return new BannerAdShowListener() {


            @Override
            public void onAdClicked(@NonNull MolocoAd molocoAd) {
                listener.reportAdClicked();
                ReportManager.getInstance().reportClickAd(bannerId,"", bannerUnionId);
            }

            @Override
            public void onAdHidden(@NonNull MolocoAd molocoAd) {
            }

            @Override
            public void onAdShowSuccess(@NonNull MolocoAd molocoAd) {
                listener.reportAdImpression();
                ReportManager.getInstance().reportShowAd(bannerId,"", bannerUnionId);
            }

            @Override
            public void onAdShowFailed(@NonNull MolocoAdError molocoAdError) {

            }

        };
    }

    /**
     * Clears the field after destroying the banner, so a second call does nothing.
     */
    public void destroy(){
        if(null != bannerAd){
            bannerAd.destroy();
        }
        bannerAd = null;
    }

    @Override
    @NonNull
    public View getView()
    {
        // bannerAd is set only in onAdLoadSuccess. The banner is wrapped in a new FrameLayout
        // whose size comes from passing 320 and 50 through AppIdProvider.dip2px, so AdMob gets a
        // fixed-size container.
        Banner banner = this.bannerAd;
        FrameLayout bannerView = new FrameLayout(banner.getContext());
        int width = AppIdProvider.dip2px(banner.getContext(), 320.0F);
        int height = AppIdProvider.dip2px(banner.getContext(), 50.0F);
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        bannerView.addView(banner);
        return bannerView;
    }

    public void loadAndShow(@NonNull final Banner adLoader,
                            @NonNull final String adUnitId,
                            @NonNull final Activity activity,
                            @NonNull final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> createCallback,
                            String bidResponse,
                            String unionId)
    {
        AdLoad.Listener listener = new AdLoad.Listener() {
            @Override
            public void onAdLoadSuccess(@NonNull MolocoAd molocoAd) {
                // Stored before onSuccess because getView reads this field.
                bannerAd = adLoader;
                MediationBannerAdCallback callback =
                        createCallback.onSuccess(AdmobBannerAdAdapter.this);
                ReportManager.getInstance().reportRequestAdScucess(bannerId, unionId);

                // Attaching ad show listener
                adLoader.setAdShowListener(createAdViewAdShowListener(adFormatType, callback));
            }

            @Override
            public void onAdLoadFailed(@NonNull MolocoAdError molocoAdError) {
                // Moloco's description is passed on with code 0 and an empty domain.
                createCallback.onFailure(new AdError(0,
                        molocoAdError.getDescription(), ""));
                ReportManager.getInstance().reportRequestAdError(bannerId,0,"", unionId);
            }
        };
        // Invalid input fails with an empty code-0 error before any field is set or any request is
        // reported.
        if (adLoader == null || TextUtils.isEmpty(adUnitId) || activity == null) {
            createCallback.onFailure(new AdError(0,"",""));
            return;
        }
        // Set before the load starts, so the load and show listeners report with these ids.
        this.bannerUnionId = unionId;
        this.bannerId = adUnitId;
        ReportManager.getInstance().reportRequestAd(bannerId, unionId);
        MolocoAdUtils.loadBannerAd( adLoader, adUnitId, userId, displayManagerName, displayManagerVersion,
                adFormatType, activity, listener, bidResponse);
    }

}
