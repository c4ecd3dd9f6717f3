/*
 * The game screen's lifecycle as the SDK parts see it: the screen they run on, its resumes and the
 * results it receives, recorded in the log.
 */
package sdk;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

import app.util3.Logger2;

public class SdkLifecycle {
    private static final String TAG = "COM-SdkLifecycle";
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void onCreate(Activity act) {
        activity = new WeakReference<>(act);
        Logger2.d(TAG, "onCreate " + act.getClass().getSimpleName());
    }

    public static void onResume() {
        Logger2.d(TAG, "onResume " + activity.get());
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.d(TAG, "onActivityResult " + requestCode + "," + resultCode);
    }
}
