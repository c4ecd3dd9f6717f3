/*
 * The account the app's reports are made under: setAccountId hands the user id to DevicesUtils,
 * where the statistics read it, and logs it.
 */
package modules;

import com.common.common.utils.DevicesUtils;

import app.util3.Logger2;

public class AccountHelper {

    public static void setAccountId(String accountId) {
        DevicesUtils.setAccountId(accountId);
        Logger2.info("COM-AccountHelper", "account id: " + DevicesUtils.getAccountId());
    }
}
