/* Stand-in for the zMaticoo SDK's video options of a native ad (see AdLoader). */
package com.maticoo.sdk.ad.video;

public class VideoOptions {
    public final boolean startMuted;

    private VideoOptions(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {
        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(startMuted);
        }
    }
}
