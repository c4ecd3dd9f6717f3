/*
 * Stand-in for the Vungle Ads SDK's native ad: it loads as BaseAd says; a loaded ad's texts name
 * its placement. registerViewForInteraction makes the given views report a click, and the ad's
 * root view reports the impression once it is on screen; unregisterView undoes both.
 */
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vungle.ads.internal.ui.view.MediaView;

import java.util.Collection;

public class NativeAd extends BaseAd {
    private FrameLayout root;
    private Collection<View> clickables;
    private final View.OnAttachStateChangeListener impression = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            if (adListener != null) adListener.onAdImpression(NativeAd.this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
        }
    };

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    public String getAdTitle() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdBodyText() {
        return loaded ? "Native ad of placement " + placementId : null;
    }

    public String getAdCallToActionText() {
        return loaded ? "Open" : null;
    }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView, Collection<View> clickableViews) {
        root = rootView;
        clickables = clickableViews;
        View.OnClickListener click = v -> {
            if (adListener != null) adListener.onAdClicked(this);
        };
        mediaView.setOnClickListener(click);
        if (clickableViews != null) {
            for (View view : clickableViews) view.setOnClickListener(click);
        }
        if (rootView.isAttachedToWindow()) {
            impression.onViewAttachedToWindow(rootView);
        } else {
            rootView.addOnAttachStateChangeListener(impression);
        }
    }

    public void unregisterView() {
        if (root != null) root.removeOnAttachStateChangeListener(impression);
        if (clickables != null) {
            for (View view : clickables) view.setOnClickListener(null);
        }
        root = null;
        clickables = null;
    }
}
