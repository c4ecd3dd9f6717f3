/*
 * Stand-in for the zMaticoo SDK's native ad (see AdLoader): plain texts made from the placement
 * id. The view registered for interaction reports a display when it is attached to a window, and
 * a click on any of the click views.
 */
package com.maticoo.sdk.ad.nativead;

import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;

import java.util.List;

public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;

    NativeAd(String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Ad " + placementId;
    }

    public String getBody() {
        return "An ad of placement " + placementId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getMediaContent() {
        return "Media";
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, List<View> clickViews) {
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdDisplayed(placementId);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(placementId);
            });
        }
    }

    public void destroy() {
        listener = null;
    }
}
