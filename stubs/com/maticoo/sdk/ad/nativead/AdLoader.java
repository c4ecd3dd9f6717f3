/*
 * Stand-in for the zMaticoo SDK's native ad loader (the SDK is not rebuilt): a load succeeds on
 * the main thread with a NativeAd made for the placement, unless the placement id starts with
 * "nofill".
 */
package com.maticoo.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;

public class AdLoader {
    private final String placementId;
    private final NativeAdOptions options;

    private AdLoader(Builder b) {
        placementId = b.placementId;
        options = b.options;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAdListener listener = options.listener;
            if (listener == null) return;
            if (placementId.startsWith("nofill")) {
                listener.onAdLoadFailed(placementId, new Error(Error.NO_FILL, "No fill for " + placementId));
            } else {
                listener.onAdLoadSuccess(placementId, new NativeAd(placementId, listener));
            }
        });
    }

    public static class Builder {
        private final String placementId;
        private NativeAdOptions options;

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
