/*
 * Gathers device facts from the application context: getDeviceProperties builds a fresh map of
 * build, carrier and screen values, while isNetworkAvailable and getNetworkType query the active
 * connection on each call through activeNetwork. getInstance creates one instance per process on
 * first use and keeps only that first context's application context, so the contexts passed on
 * later calls are ignored.
 */
package deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/** Device facts for statistics: model, screen, OS, carrier, and the current network. */
public class DeviceInfoProvider {
    private static DeviceInfoProvider instance;

    private final Context context;

    private DeviceInfoProvider(Context context) {
        // Keeping the application context rather than the given one stops the singleton from
        // holding an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads calling first at the same time cannot create two instances.
     */
    public static synchronized DeviceInfoProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoProvider(context);
        }
        return instance;
    }

    /** _mfr, _brand, _dev_model, _os_ver, _carrier, _scr_width, _scr_height. */
    public Map<String, Object> getDeviceProperties() {
        Map<String, Object> props = new HashMap<>();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = telephony == null ? null : telephony.getNetworkOperatorName();
        props.put("_mfr", Build.MANUFACTURER);
        props.put("_brand", Build.BRAND);
        props.put("_dev_model", Build.MODEL);
        props.put("_os_ver", Build.VERSION.RELEASE);
        // A missing telephony service and an empty operator name both report "UNKNOWN".
        props.put("_carrier", carrier == null || carrier.isEmpty() ? "UNKNOWN" : carrier);
        // Width and height are in pixels, from the application's current display metrics.
        props.put("_scr_width", metrics.widthPixels);
        props.put("_scr_height", metrics.heightPixels);
        return props;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "UNKNOWN" for another connection, "NULL" for none. */
    @SuppressWarnings("deprecation")
    public String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NULL";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // Any mobile subtype other than the listed 2G ones, LTE, NR and UNKNOWN falls to default
        // and is reported as "3G", e.g. UMTS or HSPA; a subtype not listed here would read as 3G
        // too.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            default:
                return "3G";
        }
    }

    @SuppressWarnings("deprecation")
    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service is missing or no network is active; both callers treat
        // null as no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
