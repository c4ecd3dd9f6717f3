/* Base of the interstitial adapters: the full-screen flow of AdPlatformAdapter. */
package com.ads.adapters;

import android.content.Context;

import adzconfig.AdzSlotConfig;
import config.AdConfigListener;
import config.AdPlatConfig;

public abstract class InterstitialAdapterBase extends AdPlatformAdapter {
    public InterstitialAdapterBase(Context context, AdPlatConfig config, AdConfigListener listener, AdzSlotConfig adzConfig) {
        super(context, config, listener, adzConfig);
    }
}
