package app.login;

import com.common.common.utils.LocalStorage;

/**
 * 登录缓存清理工具
 */
public class LoginCacheCleaner {

    /**
     * 清除本地存储的登录缓存数据
     */
    public static void clearLoginData() {
        // Entries are overwritten with empty strings instead of being removed from storage.
        LocalStorage.getInstance().putString("login_user_info_current", "");
        LocalStorage.getInstance().putString("dbt_login_token", "");
        LocalStorage.getInstance().putString("dbt_login_userInfo", "");
    }
}
