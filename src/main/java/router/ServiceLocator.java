/*
 * The app's service router: init() registers the route providers the program creates, and
 * getService hands out the one registered for a route interface, or null.
 */
package router;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.PrivacyBaseProvider;
import com.common.route.statistic.firebase.FIAMProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.messaging.FiamProvider;

import gdpr.provider.GdprProvider;
import gdpr.provider.PrivacyProvider;
import login.view.LoginViewProviderImpl;
import provider.LoginViewProvider;

public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public static void init() {
        INSTANCE.services.put(GDPRProvider.class, new GdprProvider());
        INSTANCE.services.put(PrivacyBaseProvider.class, new PrivacyProvider());
        INSTANCE.services.put(FIAMProvider.class, new FiamProvider());
        INSTANCE.services.put(LoginViewProvider.class, new LoginViewProviderImpl());
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
