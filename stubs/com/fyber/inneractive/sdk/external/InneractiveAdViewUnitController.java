/*
 * Stand-in for Fyber Marketplace's banner controller: bindView puts a plain blue 320x50 dp
 * placeholder with the word "Ad" in the given layout. Once it is on a window the impression is
 * reported (with the creative id); a tap reports a click, then the close of the landing page.
 */
package com.fyber.inneractive.sdk.external;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListenerWithImpressionData eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListenerWithImpressionData listener) {
        eventsListener = listener;
    }

    public int getAdContentWidth() {
        return spot == null ? 0 : 320;
    }

    public int getAdContentHeight() {
        return spot == null ? 0 : 50;
    }

    public void bindView(ViewGroup layout) {
        float density = layout.getResources().getDisplayMetrics().density;
        TextView ad = new TextView(layout.getContext()) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                post(() -> {
                    if (eventsListener != null && isAttachedToWindow()) eventsListener.onAdImpression(spot, new ImpressionData(creativeId));
                });
            }
        };
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.rgb(30, 60, 160));
        ad.setOnClickListener(v -> {
            if (eventsListener == null) return;
            eventsListener.onAdClicked(spot);
            eventsListener.onAdWillCloseInternalBrowser(spot);
        });
        layout.addView(ad, new ViewGroup.LayoutParams((int) (320 * density), (int) (50 * density)));
    }
}
