/*
 * Stand-in for the app store's in-app review service (not rebuilt here): it logs that the review
 * sheet was asked for on the given screen and shows nothing.
 */
package review;

import android.app.Activity;
import android.util.Log;

public class InAppReview {
    public static void launch(Activity activity) {
        Log.i("COM-InAppReview", "review requested on " + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}
