package testapp;

import com.common.common.UserApp;

import config.AppConfig;
import device.DeviceInfo;

import java.lang.reflect.Field;

/**
 * For tests of one part on its own: the app and context holders filled as UserApp fills them,
 * without the start-up phases that UserApp runs (use with @Config(application = BareApplication.class)).
 */
public class BareApplication extends UserApp {
    @Override
    public void onCreate() {
        try {
            Field app = UserApp.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        DeviceInfo.getInstance().setAppContext(this);
        AppConfig.init(this);
    }
}
