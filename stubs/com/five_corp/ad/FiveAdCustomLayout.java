/*
 * Stand-in for the Five (LINE Ads) SDK's banner: a plain green placeholder with the word "Ad", of
 * the given width at the 320x50 ratio. loadAdAsync succeeds on the main thread unless the slot id
 * starts with "nofill" (NO_AD); a loaded banner reports its impression once it is on a window,
 * and a click when it is tapped.
 */
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class FiveAdCustomLayout extends TextView implements FiveAdInterface {
    private final String slotId;
    private final int width;
    private FiveAdLoadListener loadListener;
    private FiveAdCustomLayoutEventListener eventListener;
    private boolean loaded;

    public FiveAdCustomLayout(Context context, String slotId, int width) {
        super(context);
        this.slotId = slotId;
        this.width = width;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0, 120, 60));
        setOnClickListener(v -> {
            if (loaded && eventListener != null) eventListener.onClick(this);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, width * 50 / 320);
    }

    public void enableSound(boolean enabled) {
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdCustomLayoutEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slotId.startsWith("nofill")) {
                loadListener.onFiveAdLoadError(this, FiveAdErrorCode.NO_AD);
            } else {
                loaded = true;
                loadListener.onFiveAdLoad(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // counted once it is on screen, after the pass that attached it
        post(() -> {
            if (loaded && eventListener != null && isAttachedToWindow()) eventListener.onImpression(this);
        });
    }
}
