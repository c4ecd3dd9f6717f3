/*
 * Base of the banner adapters. rootView is the slot's banner container that the framework puts on
 * the game screen; addAdView shows the loaded banner in it, centred at its bottom.
 */
package com.ads.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;

public abstract class BannerAdapterBase extends AdPlatformAdapter {
    public RelativeLayout rootView;

    public BannerAdapterBase(ViewGroup viewGroup, Context context, AdPlatConfig config, AdConfigListener listener, AdzSlotConfig adzConfig) {
        super(context, config, listener, adzConfig);
        this.rootView = (RelativeLayout) viewGroup;
    }

    /** A banner stays until it is replaced: no show timeout. */
    @Override
    public int getShowOutTime() {
        return 0;
    }

    public void addAdView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.addView(view, params);
    }
}
