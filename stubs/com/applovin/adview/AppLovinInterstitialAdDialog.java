/* Stand-in for the AppLovin SDK's full-screen interstitial: showAndRender fires displayed, clicked, hidden in that order on the main thread. */
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void showAndRender(AppLovinAd ad) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> displayListener.adDisplayed(ad));
        main.post(() -> clickListener.adClicked(ad));
        main.post(() -> displayListener.adHidden(ad));
    }
}
