package localserver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.function.BooleanSupplier;

/** Waits for background work that talks to LocalBackend, running the main looper meanwhile (replies are delivered there). */
public final class Await {
    private Await() {
    }

    /** Puts the device on Wi-Fi (Robolectric's default network is 2G, on which statistics wait). */
    @SuppressWarnings("deprecation")
    public static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void until(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like until, doing the action (e.g. a flush) every second while waiting. */
    public static void until(String what, long timeoutMs, Runnable action, BooleanSupplier condition) {
        long[] next = {0};
        until(what, timeoutMs, () -> {
            if (System.currentTimeMillis() >= next[0]) {
                action.run();
                next[0] = System.currentTimeMillis() + 1000;
            }
            return condition.getAsBoolean();
        });
    }

    /** Runs the main looper for a while, for checks that something did not happen. */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
