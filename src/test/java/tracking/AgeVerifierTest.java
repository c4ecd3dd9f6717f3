/*
 * Checks that AgeVerifier asks for the age only once. Before anything is chosen, getAge gives "4".
 * The first show displays a dialog, and clicking its negative button stores "2". The callback
 * receives the age followed by whether the dialog was shown. A second show, with the shadow
 * dialogs reset, opens no dialog and reports the stored "2" with false, ignoring the "1" passed
 * in.
 */
package tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgeVerifierTest {
    private final List<String> results = new ArrayList<>();

    @Test
    public void askedOnceAndAnswerKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("4", AgeVerifier.getAge());

        AgeVerifier.show(activity, "2", (age, shown) -> results.add(age + shown));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper lets the work the click posted finish before the stored age is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", AgeVerifier.getAge());

        // After the reset, a null latest dialog proves that the second call opened none.
        ShadowAlertDialog.reset();
        AgeVerifier.show(activity, "1", (age, shown) -> results.add(age + shown));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // "2true" comes from the first call; "2false" from the second, which kept the stored age
        // rather than the "1" it was given.
        assertEquals(List.of("2true", "2false"), results);
        assertFalse(dialog.isShowing());
    }
}
