package testapp;

import android.app.Application;

import config.AppConfig;
import device.DeviceInfo;

/**
 * For tests of one part on its own: the context holders filled as UserApp fills them, without
 * the start-up phases that UserApp runs (use with @Config(application = BareApplication.class)).
 */
public class BareApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        DeviceInfo.getInstance().setAppContext(this);
        AppConfig.init(this);
    }
}
