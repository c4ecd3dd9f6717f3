/*
 * Wraps three Firebase In-App Messaging calls as static helpers. Each helper looks up FIAMProvider
 * from router.ServiceLocator on every call rather than keeping a reference. When no provider is
 * returned, the call is skipped without error or logging.
 */
package app.messaging;

import com.common.route.statistic.firebase.FIAMProvider;

/**
 * 应用内消息 FIAM（Firebase In-App Messaging）工具类
 */
public class InAppMessageHelper {

    /**
     * 设置FIAM打开状态
     */
    public static void setOpenState(boolean state) {
        FIAMProvider provider = router.ServiceLocator.getInstance().getService(FIAMProvider.class);
        if (provider != null) {
            provider.setInAppMsgOpenState(state);
        }
    }

    /**
     * 注册FIAM监听器
     */
    public static void registerListener() {
        FIAMProvider provider = router.ServiceLocator.getInstance().getService(FIAMProvider.class);
        if (provider != null) {
            provider.registerFIAMListener();
        }
    }

    /**
     * 触发FIAM事件
     */
    public static void triggerEvent(String event) {
        FIAMProvider provider = router.ServiceLocator.getInstance().getService(FIAMProvider.class);
        if (provider != null) {
            provider.triggerEvent(event);
        }
    }
}
