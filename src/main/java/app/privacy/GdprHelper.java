/*
 * A thin static wrapper around an optional GDPRProvider, fetched from ServiceLocator on every call
 * and never cached. When no provider is registered, each query falls back to a fixed default: UMP
 * use, personal ads and EEA data collection default to true, EEA location and engagement default
 * to false, and the state code defaults to 0. showGdprIfNeeded runs the launcher consent flow only
 * when CommonUtils.isGdprEnabled() is true. It marks the user as EU for consent outcomes and then
 * notifies the listener.
 */
package app.privacy;

import android.app.Activity;
import android.content.Context;

import com.common.common.utils.CommonUtils;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;

import app.util3.AppIdProvider;
import app.util3.Logger2;

import router.ServiceLocator;

public class GdprHelper {

    /**
     * If GDPR is disabled the listener is called at once.
     */
    public static void showGdprIfNeeded(Activity activity, CompletionListener listener) {
        if (CommonUtils.isGdprEnabled()) {
            showGdprInLauncher(activity, new NewGDPRDelegate() {
                @Override
                public void onComplete(int adAction, int state, String message) {
                    if (state == 0) {//GDPR请求初始化失败
                        Logger2.log("Launch--GDPRHelper", "初始GDPR失败:" + message);
                    } else if (state == 1) {//GDPR请求成功，不是欧盟用户
                        Logger2.log("Launch--GDPRHelper", "GDPR请求成功，不是欧盟用户");
                    } else if (state == 2 || state == 12) {//GDPR请求成功，欧盟用户,用户选择同意协议内容,
                        Logger2.log("Launch--GDPRHelper", "GDPR请求成功，欧盟用户,用户选择同意协议内容");
                        AppIdProvider.setEuUser(true);
                    } else if (state == 3 || state == 13) {//GDPR请求成功，欧盟用户,用户选择拒绝协议内容
                        Logger2.log("Launch--GDPRHelper", "GDPR请求成功，欧盟用户,用户选择拒绝协议内容");
                        AppIdProvider.setEuUser(true);
                    } else if (state == 4) {
                        Logger2.log("Launch--GDPRHelper", "GDPR请求成功，欧盟用户,用户关闭了协议.开屏界面没有关闭，如果出现此回调，说明有bug");
                        AppIdProvider.setEuUser(true);
                    }
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
        } else if (listener != null) {
            listener.onComplete();
        }
    }

    public static boolean shouldUseUmp() {
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (provider != null) {
            return provider.isUseUmp();
        } else {
            return true;
        }
    }

    public static int getGdprState(Context context) {
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (provider != null) {
            return provider.getGDPRStateCode(context);
        } else {
            return 0;
        }
    }

    public static boolean isLocationInEeaOrUnknown() {
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (provider != null) {
            return provider.locationInEeaOrUnknown();
        }
        return false;
    }

    /**
     * Without a provider the delegate is answered synchronously with state 1, which
     * showGdprIfNeeded treats as the not-EU case, so startup continues without a consent dialog.
     */
    private static void showGdprInLauncher(Context context, NewGDPRDelegate delegate) {
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (provider != null) {
            provider.showGDPRInLauncher(context, delegate);
        } else {
            if (delegate != null) {
                delegate.onComplete(-1, 1, "默认不需要GDPR");
            }
        }
    }

    /**
     * This uses the same fallback as the launcher path: without a provider the delegate receives
     * adAction -1 and state 1, not the adAction that was passed in.
     */
    public static void showGdprInApp(Context context, int adAction, String newAdId, NewGDPRDelegate delegate) {
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (provider != null) {
            provider.showGDPRInApp(context, adAction, newAdId, delegate);
        } else {
            if (delegate != null) {
                delegate.onComplete(-1, 1, "默认不需要GDPR");
            }
        }
    }

    public static boolean isAllowPersonalAds(Context context) {
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (provider != null) {
            return provider.isAllowShowPersonalAds(context);
        } else {
            return true;
        }
    }

    /**
     * When no provider is registered the listener is silently dropped and will never be called.
     */
    public static void setUmpResultListener(UmpResultListener listener) {
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (provider != null) {
            provider.setUmpResultListener(listener);
        }
    }

    public static boolean isSatisfiedEngagement() {
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (provider != null) {
            return provider.isSatisfiedGDPREngagement();
        }
        return false;
    }

    public static boolean canCollectDataInEea(Context context) {
        GDPRProvider provider = ServiceLocator.getInstance().getService(GDPRProvider.class);
        if (provider != null) {
            return provider.canCollectDataInEEA(context);
        }
        return true;
    }
}
