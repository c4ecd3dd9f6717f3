/*
 * Stand-in for the Vungle Ads SDK's banner view: a plain grey placeholder of the banner size with
 * the word "Ad". It loads as BaseAd says and reports an impression when it is attached to a window.
 */
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class VungleBannerView extends TextView {
    private final BaseAd ad;
    private final VungleAdSize size;

    public VungleBannerView(Context context, String placementId, VungleAdSize size) {
        super(context);
        this.ad = new BaseAd(placementId);
        this.size = size;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
    }

    public void setAdListener(BannerAdListener listener) {
        ad.adListener = listener;
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    public void finishAd() {
        ad.loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (ad.loaded && ad.adListener != null) {
            ad.adListener.onAdImpression(ad);
        }
    }
}
