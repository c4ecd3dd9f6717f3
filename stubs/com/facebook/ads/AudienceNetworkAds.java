/*
 * Stand-in for Meta Audience Network's start (AudienceNetworkAds): the SDK is not rebuilt.
 * initialize succeeds and tells the listener on the main thread.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AudienceNetworkAds {
    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean success;

        InitResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static class InitSettingsBuilder {
        private InitListener listener;
        private List<String> placementIds = new ArrayList<>();

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public InitSettingsBuilder withPlacementIds(List<String> placementIds) {
            this.placementIds = placementIds;
            return this;
        }

        /**
         * Nothing is started: the listener always gets a successful result, posted to the main
         * thread, whereas the real SDK can report a failed start.
         */
        public void initialize() {
            Log.i("AudienceNetwork", "initialize, placements " + placementIds);
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onInitialized(new InitResult(true));
            });
        }
    }
}
