/*
 * Records a configuration change of the game screen (its orientation) for the SDK parts.
 */
package sdk;

import android.app.Activity;
import android.content.res.Configuration;

import app.util3.Logger2;

public class SdkConfigHandler {
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Logger2.d("COM-SdkConfigHandler", activity.getClass().getSimpleName() + " orientation " + newConfig.orientation);
    }
}
