/*
 * A singleton that forwards an IP-based country lookup from CommonUtils to the caller's
 * IpLocationCallback. It logs the failure message or the country code before passing it on
 * unchanged.
 */
package app.util2;

import com.common.common.utils.CommonUtils;

import app.util3.Logger2;

public class IpLocationUtil {

    private static volatile IpLocationUtil instance;

    private IpLocationUtil() {
    }

    public static String TAG = "COM-IpLocationUtil";

    public static IpLocationUtil getInstance() {
        if (instance == null) {
            synchronized (IpLocationUtil.class) {
                if (instance == null) {
                    instance = new IpLocationUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The callback is used without a null check in both outcomes, so a null callback throws when
     * the lookup completes.
     */
    public void requestLocation(IpLocationCallback callback) {
        CommonUtils.requestIpLocation(new CommonUtils.IpLocationListener() {
            @Override
            public void onFail(String msg) {
                Logger2.log(TAG, "获取位置信息报错：" + msg);
                callback.onFail(msg);
            }

            @Override
            public void onSuccess(String countryCode) {
                Logger2.log(TAG, "获取位置信息成功：" + countryCode);
                callback.onSuccess(countryCode);
            }
        });
    }

    public interface IpLocationCallback {
        void onFail(String msg);

        void onSuccess(String countryCode);
    }
}
