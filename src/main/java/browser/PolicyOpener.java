/*
 * Opens a policy page in the device's browser.
 */
package browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class PolicyOpener {
    public static void open(Activity activity, String url, String label) {
        try {
            // ACTION_VIEW lets any app that handles the url open it; when there is none, the
            // exception is only logged, so the caller gets no sign of it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w("PolicyOpener", "no browser for " + label + ": " + url);
        }
    }
}
