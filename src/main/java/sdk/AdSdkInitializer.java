/* Starts the ad framework in this process (AdLimitConfig.init calls it): ad config and the early SDKs. */
package sdk;

import android.app.Application;
import android.content.Context;

import com.adv.core.AdsManager;

public class AdSdkInitializer {
    public static void init(Context context) {
        AdsManager.getInstance().initInAllProcess((Application) context.getApplicationContext());
    }
}
