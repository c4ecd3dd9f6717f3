/*
 * Helpers shared by the ad tests. idle runs main-looper tasks due within a span of virtual time,
 * so posted callbacks and timeouts fire. logged searches the captured log. RecordingListener turns
 * each framework callback into a short string in one list, so a test can compare the whole
 * sequence at once.
 */
package com.ads.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import config.AdConfigListener;

/** What the ad tests share: the main looper's clock, the log, a listener that records what an adapter tells the framework. */
public final class AdTestSupport {
    private AdTestSupport() {
    }

    /**
     * Advances virtual time. For example, with a 5 s timeout posted, idle(4) leaves it pending and
     * a further idle(2) runs it.
     */
    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Matches a substring of any captured log line, so a line from an earlier step of the same
     * test also counts.
     */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    public static class RecordingListener implements AdConfigListener {
        /**
         * Failure entries keep the error text, as in "fail timeout". A show error drops its code
         * and message and records only "show error".
         */
        public final List<String> events = new ArrayList<>();

        public void onReceiveAdSuccess(AdPlatformAdapter a) { events.add("success"); }
        public void onReceiveAdFailed(AdPlatformAdapter a, String error) { events.add("fail " + error); }
        public void onShowAd(AdPlatformAdapter a) { events.add("show"); }
        public void onShowAdError(AdPlatformAdapter a, int code, String error) { events.add("show error"); }
        public void onClickAd(AdPlatformAdapter a) { events.add("click"); }
        public void onCloseAd(AdPlatformAdapter a) { events.add("close"); }
        public void onVideoRewarded(AdPlatformAdapter a, String reward) { events.add("reward"); }
    }
}
