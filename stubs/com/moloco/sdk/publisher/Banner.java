/*
 * Stand-in for the Moloco SDK's banner: a plain blue 320x50 dp placeholder with the word "Ad". It
 * loads as Moloco.answerLoad says, reports show success when a loaded banner is attached to a
 * window and a click when it is clicked.
 */
package com.moloco.sdk.publisher;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView implements AdLoad {
    private final MolocoAd ad;
    private BannerAdShowListener showListener;
    private boolean loaded;

    Banner(Context context, String adUnitId) {
        super(context);
        ad = new MolocoAd(adUnitId);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 70, 160));
        setOnClickListener(v -> {
            if (loaded && showListener != null) showListener.onAdClicked(ad);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (320 * density), (int) (50 * density));
    }

    @Override
    public void load(String bidResponse, Listener listener) {
        Moloco.answerLoad(ad.adUnitId, listener, () -> loaded = true);
    }

    public void setAdShowListener(BannerAdShowListener listener) {
        showListener = listener;
    }

    public void destroy() {
        loaded = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && showListener != null) showListener.onAdShowSuccess(ad);
    }
}
