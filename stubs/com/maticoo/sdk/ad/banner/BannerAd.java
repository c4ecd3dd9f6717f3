/*
 * Stand-in for the zMaticoo SDK's banner (the SDK is not rebuilt): the banner is itself the view,
 * a plain dark-blue 320x50 placeholder with the word "Ad". A load succeeds on the main thread and
 * hands this view to onBannerAdReady, unless the placement id starts with "nofill"; it reports a
 * show when it is attached to a window, and a click when it is clicked.
 */
package com.maticoo.sdk.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.maticoo.sdk.ad.utils.error.Error;

public class BannerAd extends TextView {
    private final BannerAdOptions options;
    private BannerAdListener listener;
    private boolean loaded;

    public BannerAd(Context context, BannerAdOptions options) {
        super(context);
        this.options = options;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(20, 40, 110));
        setOnClickListener(v -> {
            if (listener != null) listener.onBannerAdClicked(options.placementId);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (320 * density), (int) (50 * density));
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    /** Loads the banner of a won server-to-server bid (requestId = the bid id). */
    public void loadAd(String requestId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (options.placementId.startsWith("nofill")) {
                listener.onBannerAdFailed(options.placementId, new Error(Error.NO_FILL, "No fill for " + options.placementId));
            } else {
                loaded = true;
                listener.onBannerAdReady(options.placementId, this);
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener == null) return;
        if (loaded) {
            listener.onBannerAdShow(options.placementId);
        } else {
            listener.onBannerAdShowFailed(options.placementId, new Error(Error.NOT_READY, "Banner not loaded"));
        }
    }
}
