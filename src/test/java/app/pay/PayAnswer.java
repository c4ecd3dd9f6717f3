/*
 * Serves as one callback for three callback interfaces, so a test can pass it to any pay or
 * network call. Both answer paths count down the same one-shot latch, so the wait ends on the
 * first answer. await keeps the main looper running so that answers delivered there arrive.
 */
package app.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.common.common.givengift.net.NetCallback;

import java.util.concurrent.CountDownLatch;

import network.ResponseCallback;

/** Waits for a pay request's answer, running the main looper where it is delivered. */
public class PayAnswer<T> implements VerifyOrderCallback<T>, NetCallback<T>, ResponseCallback<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    public volatile T result;
    /** The failure code, null on success. */
    public volatile String code;

    @Override
    public void onSuccess(T result) {
        this.result = result;
        done.countDown();
    }

    @Override
    public void onFailed(String code, String msg) {
        this.code = code;
        done.countDown();
    }

    @Override
    public boolean callbackOnThread() {
        return false;
    }

    public PayAnswer<T> await() throws InterruptedException {
        // The wait is capped at 20 seconds of wall time. A missing answer then fails the assertion
        // with message "answered" instead of hanging.
        long end = System.currentTimeMillis() + 20000;
        while (done.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("answered", 0, done.getCount());
        return this;
    }
}
