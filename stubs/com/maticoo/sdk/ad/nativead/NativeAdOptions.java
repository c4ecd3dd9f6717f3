/* Stand-in for the zMaticoo SDK's native ad options (see AdLoader). */
package com.maticoo.sdk.ad.nativead;

import com.maticoo.sdk.ad.utils.AdSize;

import java.util.List;

public class NativeAdOptions {
    final String requestId;
    final AdSize adSize;
    final List<String> requiredElements;
    final NativeAdListener listener;

    private NativeAdOptions(Builder b) {
        requestId = b.requestId;
        adSize = b.adSize;
        requiredElements = b.requiredElements;
        listener = b.listener;
    }

    public static class Builder {
        private String requestId;
        private AdSize adSize;
        private List<String> requiredElements;
        private NativeAdListener listener;

        /** The bid id of a won server-to-server bid. */
        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public Builder setRequiredElements(List<String> requiredElements) {
            this.requiredElements = requiredElements;
            return this;
        }

        public Builder setLoadListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
