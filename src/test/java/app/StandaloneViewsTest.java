/*
 * Exercises small views and factories on their own under Robolectric. It covers the account bind
 * adapter's row, the style the circular progress element resolves, the segment builder factory,
 * and the timing of the view progress tracker.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import account.bind.ui.AccountBindAdapter;
import app.iab.view.CircularProgressElement;
import app.iab.view.ProgressStyles;
import app.iab.view.ViewProgressTracker;
import app.segment.SegmentFactory;

import com.common.account.bean.AccountBindBean;
import com.explorestack.iab.utils.CircularProgressBar;
import com.explorestack.iab.utils.IabElementStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import testapp.BareApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class StandaloneViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountBindRowsShowTheAccountInBlueOnTheGreyRoundedBackground() {
        AccountBindBean bean = new AccountBindBean();
        bean.account = "player@example.org";
        ArrayList<AccountBindBean> beans = new ArrayList<>();
        beans.add(bean);

        // A null convertView makes the adapter build a fresh row for position 0, the only bean in
        // the list.
        TextView row = (TextView) new AccountBindAdapter(context, beans, 0).getView(0, null, null);

        assertEquals("player@example.org", row.getText().toString());
        // 0xFF3875F6 is an ARGB int: an opaque blue. Only the background's presence is checked,
        // not its shape or colour.
        assertEquals(0xFF3875F6, row.getCurrentTextColor());
        assertNotNull(row.getBackground());
    }

    @Test
    public void circularProgressElementAlwaysUsesTheDefaultStyle() {
        // The element is built with null, and the style passed to resolveStyle is a fresh default.
        CircularProgressElement element = new CircularProgressElement(null);

        IabElementStyle style = element.resolveStyle(context, new IabElementStyle());

        // assertSame checks identity, so the shared DEFAULT instance must be returned rather than
        // an equal copy.
        assertSame(ProgressStyles.DEFAULT, style);
        assertEquals(CircularProgressBar.class, element.createView(context, style).getClass());
    }

    @Test
    public void segmentFactoryGivesANewBuilderEachCall() {
        // assertNotSame checks that two calls return two distinct objects.
        assertNotSame(SegmentFactory.createBuilder(), SegmentFactory.createBuilder());
    }

    @Test
    public void aNewProgressKeepsOneTickChainAndFinishesOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        activity.setContentView(view);
        AtomicInteger finished = new AtomicInteger();
        ViewProgressTracker tracker = new ViewProgressTracker(view, new ViewProgressTracker.ProgressListener() {
            @Override
            public void onProgress(float progress, long elapsedMs, long durationMs) {
            }

            @Override
            public void onFinished() {
                finished.incrementAndGet();
            }
        });
        // Setting progress twice is the case under test: the second call must not start a second
        // tick chain.
        tracker.setProgress(1f);
        tracker.setProgress(2f);

        // idleFor advances the main looper's clock by 480 ms and runs the ticks posted within it.
        // With one chain, elapsedMs equals the 480 ms advanced.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(480));
        assertEquals(480, tracker.elapsedMs);
        // Three more seconds run the tracker past its end, and onFinished must have been called
        // exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, finished.get());
    }
}
