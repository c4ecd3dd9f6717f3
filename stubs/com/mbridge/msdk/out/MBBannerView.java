/*
 * Stand-in for the Mintegral (MBridge) SDK's banner view: a plain grey placeholder of the banner
 * size with the word "Ad". A load succeeds on the main thread unless the unit id starts with
 * "nofill"; a loaded banner reports its impression once it is attached to a window, and a tap on
 * it reports a click.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class MBBannerView extends TextView {
    private final Handler main = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;
    private BannerSize size = new BannerSize(4, 320, 50);
    private String unitId = "";
    private boolean loaded;

    public MBBannerView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.DKGRAY);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(new MBridgeIds(unitId));
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.size = size;
        this.unitId = unitId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float scale = size.type == BannerSize.SMART_TYPE ? 1 : getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (size.width * scale), (int) (size.height * scale));
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setRefreshTime(int seconds) {
    }

    public void load() {
        main.post(() -> {
            if (listener == null) return;
            if (unitId == null || unitId.startsWith("nofill")) {
                listener.onLoadFailed(new MBridgeIds(unitId), "no fill for " + unitId);
            } else {
                loaded = true;
                listener.onLoadSuccessed(new MBridgeIds(unitId));
            }
        });
    }

    /** Loads the ad that the bid of this unit won. */
    public void loadFromBid(String token) {
        load();
    }

    public String getRequestId() {
        return loaded ? "mtg-" + unitId : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            main.post(() -> {
                if (listener != null) listener.onLogImpression(new MBridgeIds(unitId));
            });
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        loaded = false;
        listener = null;
    }
}
