/*
 * Stand-in for the InMobi SDK's native ad: it loads as InMobiAd says; a loaded ad's texts name its
 * placement and its primary view is a plain placeholder of the asked width (16:9) that reports the
 * impression once it is on screen. A click reported by the app reaches the listener.
 */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative extends InMobiAd {
    private NativeAdEventListener listener;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        super(placementId);
        this.listener = listener;
    }

    @Override
    void onLoaded(AdMetaInfo info) {
        if (listener == null) return;
        listener.onAdFetchSuccessful(this, info);
        listener.onAdLoadSucceeded(this, info);
    }

    @Override
    void onLoadFailed(InMobiAdRequestStatus status) {
        if (listener != null) listener.onAdLoadFailed(this, status);
    }

    public String getAdTitle() {
        return info == null ? null : "Ad " + placementId;
    }

    public String getAdDescription() {
        return info == null ? null : "Native ad of placement " + placementId;
    }

    public String getAdCtaText() {
        return info == null ? null : "Open";
    }

    /** The stand-in's ads have no icon. */
    public String getAdIconUrl() {
        return null;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (info == null) return null;
        View view = new View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                setMeasuredDimension(width, width * 9 / 16);
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) listener.onAdImpression(InMobiNative.this);
            }
        };
        view.setBackgroundColor(Color.DKGRAY);
        return view;
    }

    public void reportAdClickAndOpenLandingPage() {
        if (listener != null) listener.onAdClicked(this);
    }

    /** The placeholder plays nothing: pause and resume have nothing to do. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
        info = null;
    }
}
