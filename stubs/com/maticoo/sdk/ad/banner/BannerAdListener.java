/* Stand-in for the zMaticoo SDK's banner listener (see BannerAd). */
package com.maticoo.sdk.ad.banner;

import android.view.View;

import com.maticoo.sdk.ad.utils.error.Error;

public interface BannerAdListener {
    void onBannerAdShow(String placementId);

    void onBannerAdClicked(String placementId);

    void onBannerAdReady(String placementId, View bannerView);

    void onBannerAdFailed(String placementId, Error error);

    void onBannerAdClosed(String placementId);

    void onBannerAdShowFailed(String placementId, Error error);
}
