/*
 * Wraps the age check used by ad code. It reads the stored age answer from AgeVerifier, shows the
 * age dialog at most once because sIsShow is never reset here, and reads online settings. Those
 * settings decide whether the age may be returned and which MAX init value applies. The public
 * values 1 to 4 are the age answers that stored values are compared with.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.adv.core.AdsManager;
import com.common.common.LauncherStats;
import com.common.route.age.ShowAgeCallBack;

import app.util3.Encoder;
import tracking.AgeVerifier;

public class AgeGate {
    public static final String AGE_ABOVE_13 = "1";
    public static final String AGE_BELOW_13 = "2";
    public static final String CLOSE_POP = "3";
    public static final String NO_CHOICE = "4";
    private static final String CANNOT_RETURN_AGE = "1";
    private static final String ONLINE_PARAM_KEY = "child_directed_return";
    private static final String SHOW_DIALOG_BY_AD = "1";
    private static final String AGE_SHOW_CONFIG = "age_control";
    private static final String INIT_MAX_CONFIG = "init_max_config";
    private static volatile boolean sIsShow = false;

    /**
     * 年龄值为13岁以下时返回 true
     */
    public static boolean isAgeRestrictedUser() {
        String value = getAgeValue();
        return AGE_BELOW_13.equals(value);
    }

    /***
     * 弹出年龄选择框，无法弹出时直接回调 false
     */
    public static void showAgeDialog(Context context, final AgeCallback callBack) {
        // The callback gets false at once when ads test mode is on, the context is not an
        // Activity, or a dialog was already requested. sIsShow is set before AgeVerifier.show, so
        // every later call takes the false branch.
        if (!InitLogger.getInstance().isOpenAdsTest && context instanceof Activity && !sIsShow){
            sIsShow  =true;
            AgeVerifier.show((Activity) context, SHOW_DIALOG_BY_AD, new ShowAgeCallBack() {
                @Override
                public void ageFinish(String age, Boolean ageShow) {
                    // Privacy states are refreshed only when the dialog reports it was shown, and
                    // before the caller is told.
                    if (ageShow) {
                        AdsManager.getInstance().updatePrivacyStates();
                    }
                    callBack.showFinish(ageShow);
                }
            });
        }else {
            callBack.showFinish(false);
        }
    }


    /***
     * 获得ageManagement的值
     */
    public static String getAgeValue() {
        return AgeVerifier.getAge();
    }

    /***
     * 在线参数未禁止时可返回年龄值
     */
    public static boolean canReturnAge() {
        // Any value other than "1", including a missing one, allows returning the age.
        return !CANNOT_RETURN_AGE.equals(DeviceInfo.getOnlineParamsFormLaunch(ONLINE_PARAM_KEY));
    }

    public static int getMaxInitConfig() {
        String config = LauncherStats.getOnlineConfigParams(AGE_SHOW_CONFIG);
        // init_max_config is read only when age_control is "1" or "2". Any other setting gives 0,
        // and the parse passes 0 as its default.
        if (TextUtils.equals(config, AGE_BELOW_13) || TextUtils.equals(config, AGE_ABOVE_13)) {
            return Encoder.parseIntOrDefault(LauncherStats.getOnlineConfigParams(INIT_MAX_CONFIG), 0);
        }
        return 0;
    }

    public interface AgeCallback {
        void showFinish(Boolean ageShow);
    }
}
