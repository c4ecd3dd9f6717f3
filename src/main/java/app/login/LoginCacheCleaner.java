/*
 * Resets three stored login keys (current user info, token and user info) to empty strings through
 * the shared SharedPreferencesUtil instance.
 */
package app.login;

import com.common.common.utils.SharedPreferencesUtil;

/**
 * 登录缓存清理工具
 */
public class LoginCacheCleaner {

    /**
     * 清除本地存储的登录缓存数据
     */
    public static void clearLoginData() {
        SharedPreferencesUtil.getInstance().setString("login_user_info_current", "");
        SharedPreferencesUtil.getInstance().setString("dbt_login_token", "");
        SharedPreferencesUtil.getInstance().setString("dbt_login_userInfo", "");
    }
}
