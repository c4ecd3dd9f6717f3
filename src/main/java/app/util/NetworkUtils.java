/*
 * Keeps two cached facts about the connection: whether the active network is validated and whether
 * a VPN is up. Both live in static fields that one private method refreshes. Both public checks
 * share lastCheckTime, so a refresh by either one resets the window for both. isValidatedNetwork
 * refreshes after one second, while isVpnConnected refreshes only after ten. On API 23 and later
 * the state comes from the active network's capabilities; earlier it comes from NetworkInfo plus a
 * scan of all networks for a VPN transport.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    private static volatile ConnectivityManager connectivityManager;
    private static long lastCheckTime = 0;    // 记录上次检测时间
    private static boolean isValidated = false;  //当前网络是否正常
    private static boolean hasVpn = false;  //是否有VPN

    /**
     * 检查是否有VPN
     * @param connectivityManager ConnectivityManager
     * @return boolean
     */
    private static boolean hasVpnTransport(ConnectivityManager connectivityManager) {
        if (connectivityManager != null) {
            for (Network network : connectivityManager.getAllNetworks()) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether a network connection is up. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 获取ConnectivityManager
     * @param context Context
     * @return ConnectivityManager
     */
    public static ConnectivityManager getConnectivityManager(Context context) {
        // Double-checked locking on the volatile field creates the manager once, so only the
        // Context from the first call is ever used.
        if (connectivityManager == null) {
            synchronized (NetworkUtils.class) {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }
        }
        return connectivityManager;
    }

    /**
     * 检测当前网络是否为有效网络
     *
     * @param context Context
     * @return 网络是否有效
     */
    public static boolean isValidatedNetwork(Context context) {
        long now = System.currentTimeMillis();
        // Inside one second of any refresh, the cached flag is returned without a query; for
        // example, a call 400 ms after a VPN refresh gets the old value.
        if (now - lastCheckTime < 1000) {
            return isValidated;
        }
        lastCheckTime = now;
        refreshNetworkState(context);
        return isValidated;
    }

    /**
     * 检测VPN是否已连接，每 10 秒会重新检查一次
     *
     * @param context Context
     * @return 是否已连接 VPN
     */
    public static boolean isVpnConnected(Context context) {
        // Unlike isValidatedNetwork, this method does not stamp lastCheckTime itself;
        // refreshNetworkState stamps it when it finishes.
        if (System.currentTimeMillis() - lastCheckTime > 10000) {
            refreshNetworkState(context);
        }
        return hasVpn;
    }

    /**
     * 刷新网络状态缓存（VPN 和 VALIDATED）
     */
    private static void refreshNetworkState(Context context) {
        try {
            ConnectivityManager cm = getConnectivityManager(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = cm.getActiveNetwork();
                NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);

                if (caps != null) {
                    // Validation is decided by searching the text form of the capabilities for
                    // VALIDATED.
                    isValidated = caps.toString().contains("VALIDATED");
                    hasVpn = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                } else {
                    isValidated = false;
                    hasVpn = false;
                }
            } else {
                NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
                isValidated = activeNetworkInfo != null &&
                        activeNetworkInfo.isConnected() &&
                        activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
                hasVpn = hasVpnTransport(cm);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        // The timestamp is updated even after an exception, so the earlier cached values are
        // served for the next window instead of being retried at once.
        lastCheckTime = System.currentTimeMillis();
    }
}
