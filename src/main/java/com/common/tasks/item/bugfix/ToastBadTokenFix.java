/*
 * Below API 26, replaces Toast's static sService with a dynamic proxy of INotificationManager that
 * forwards every call to the real service returned by getService. Before forwarding enqueueToast,
 * the proxy wraps the mHandler of the toast's TN in SafelyHandlerWrapper, so a BadTokenException
 * raised while that handler dispatches is logged instead of thrown. If any reflection step before
 * the field set fails, Toast keeps its original service.
 */
package com.common.tasks.item.bugfix;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import app.util3.Logger2;

/**
 * @Description: BadTokenFix
 */
public class ToastBadTokenFix {
    private static String TAG = ToastBadTokenFix.class.getSimpleName();
    private static String METHOD_ENQUEUE_TOAST = "enqueueToast";

    public static void fixBadToken() {
        // O is API 26, so the hook is installed only on API 25 and below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger2.info(TAG, "curr android version > Android 8.0");
            return;
        }

        try {
            Class<?> iNotificationManagerClass =
                    Class.forName("android.app.INotificationManager");
            Method getServiceMethod = Toast.class.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            // 调用静态方法 getService 获取系统通知服务
            final Object notificationService = getServiceMethod.invoke(null);
            //拿到sService的反射成员
            Field sServiceField = Toast.class.getDeclaredField("sService");
            sServiceField.setAccessible(true);

            // The proxy implements only INotificationManager and forwards every method,
            // intercepted or not, to notificationService.
            Object proxy = Proxy.newProxyInstance(Thread.class.getClassLoader(),
                    new Class<?>[]{iNotificationManagerClass}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            try {
                                // 拦截 enqueueToast 方法
                                if (TextUtils.equals(METHOD_ENQUEUE_TOAST, method.getName())) {
                                    //拿到TN里面的mHandler成员变量
                                    Class<?> tnClass = Class.forName(Toast.class.getName() + "$TN");
                                    Field mHandlerField = tnClass.getDeclaredField("mHandler");
                                    mHandlerField.setAccessible(true);
                                    // args[1] is taken to be the Toast's TN. Showing the same
                                    // Toast again wraps its current handler once more, which only
                                    // adds another catching layer.
                                    Handler mHandler = (Handler) mHandlerField.get(args[1]);
                                    //接管TN里面的mHandler
                                    mHandlerField.set(args[1], new SafelyHandlerWrapper(mHandler));
                                    Logger2.info(TAG, "hook TN mHandler success ");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger2.info(TAG, "hook TN mHandler fail " + e.getMessage());
                            }

                            // Reached even when the wrapping failed, so a hook failure never stops
                            // the toast call itself.
                            return method.invoke(notificationService, args);
                        }
                    });
            //注入到系统
            sServiceField.set(null, proxy);

            Logger2.info(TAG, "hook toast success ");

        } catch (Exception e) {
            e.printStackTrace();
            Logger2.info(TAG, "hook toast fail " + e.getMessage());
        }
    }

    /**
     * Delegates dispatch to the wrapped handler, so that handler's callback and handleMessage run
     * as before. Only BadTokenException is caught; any other exception propagates.
     */
    public static class SafelyHandlerWrapper extends Handler {
        private Handler impl;

        public SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                //ignore
                e.printStackTrace();
                Logger2.info(TAG, "Get a BadTokenException " + e.getMessage());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            //需要委托给原Handler执行
            impl.handleMessage(msg);
        }
    }
}
