/*
 * Lists the login types from LoginFormat in enum order, each wrapped in a new
 * LoginSupportItemInfo, and writes login messages to logcat at debug level.
 */
package loginsdk;

import android.util.Log;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;

import java.util.ArrayList;
import java.util.List;

/** The login types the app offers, and the login log (tag COM-Login). */
public class LoginTypeRegistry {
    private static final LoginTypeRegistry instance = new LoginTypeRegistry();

    public static LoginTypeRegistry getInstance() {
        return instance;
    }

    public static void log(String msg) {
        Log.d("COM-Login", msg);
    }

    /**
     * A new list is built on each call, so callers may change it; DialogManager shows the types in
     * this order.
     */
    public List<LoginSupportItemInfo> getSupportedItems() {
        List<LoginSupportItemInfo> items = new ArrayList<>();
        for (LoginFormat format : LoginFormat.values()) {
            items.add(new LoginSupportItemInfo(format.getLoginType()));
        }
        return items;
    }
}
