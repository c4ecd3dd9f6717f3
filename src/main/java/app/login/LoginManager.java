/*
 * Routes login, upload, download and account events to the game by choosing a GameCallback
 * variant, and forwards game requests to LoginController or loginsdk.SdkBridge. The choice rests
 * on shared state: the specifyLogin and noUiLogin flags set by callers, and LoginController's
 * isStandardCallback and getLoginState answers. Where the two flags lead to different callbacks,
 * specifyLogin is checked first. A single lazily created instance holds this state. It also holds
 * lastLoginTime, which loginWithCooldown, login and loginInternal share, so any of them is dropped
 * within one second of the last accepted call.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginDataBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import app.util3.Encoder;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import loginsdk.LoginTypeRegistry;
import loginsdk.VisitorManager;

public class LoginManager extends GameCallback {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LoginManager instance = null;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private String userId;

    private void log(String msg) {
        LoginTypeRegistry.log("LoginManager ---" + msg);
    }

    public void init(Context context) {
        // 初始化SDK控制器
        LoginController.getInstance().init();
    }

    //region =========登录模块================

    /**
     * 客户端通知游戏Logout成功
     */
    @Override
    public void notifyLogout() {
        log("----- 通知游戏注销");
        super.notifyLogout();
    }

    /**
     * 客户端通知游戏登录取消
     */
    @Override
    public void notifyLoginCancel() {
        log("通知游戏取消登录");
        // Order of checks: a specified login reports the cancel as an error with a message. A
        // no-UI login reports the current user if the state is still 1 (logged in), otherwise the
        // fixed code-3 result. Only plain logins reach the standard or compat cancel.
        if (specifyLogin) {
            super.notifyLoginError("取消登录");
            return;
        }
        if (noUiLogin) {
            if (LoginController.getInstance().getLoginState() == 1) {
                super.notifyLoginResult(1, getUserInfo().toString(UserApp.curApp()));
            } else {
                super.notifyLoginSwitch();
            }
            return;
        }
        if (LoginController.getInstance().isStandardCallback()) {
            super.notifyLoginCancel();
        } else {
            super.notifyLoginResultCompat("0");
        }

    }

    /**
     * 客户端回调游戏是否登录成功
     */
    @Override
    public void notifyLoginSuccess() {
        log("----- 通知游戏登录成功");
        // Both special modes defer to dispatchLoginResult, which builds the user-info payload;
        // plain logins get a callback that carries only a status.
        if (specifyLogin || noUiLogin) {
            dispatchLoginResult();
            return;
        }
        if (LoginController.getInstance().isStandardCallback()) {
            super.notifyLoginSuccess();
        } else {
            super.notifyLoginResultCompat("1");
        }
    }

    /**
     * 客户端通知游戏登录失败
     *
     * @param msg  失败信息
     * @param code 失败码，"-2"、"-3" 原样传给游戏，其余按 "2" 处理
     */
    public void onLoginFailed(String msg, String code) {
        log("----- 通知游戏登录失败");
        if (specifyLogin) {
            super.notifyLoginError(msg);
        } else if (noUiLogin) {
            super.notifyLoginSwitch();
        } else if (LoginController.getInstance().isStandardCallback()) {
            super.notifyLoginFailed();
        } else if (!"-2".equals(code) && !"-3".equals(code)) {
            super.notifyLoginResultCompat("2");
        } else {
            super.notifyLoginResultCompat(code);
        }
    }

    /**
     * 客户端通知游戏上传数据成功
     *
     * @param key 数据上传成功的key
     */
    @Override
    public void notifyUploadSuccessKey(String key) {
        log("----- 通知游戏上传数据成功 key " + key);
        // In no-UI mode the silent variant is used whatever isStandardCallback says; the other
        // upload and download overrides begin with the same check.
        if (noUiLogin) {
            super.notifyUploadSuccessSilent(key);
            return;
        }
        if (LoginController.getInstance().isStandardCallback()) {
            super.notifyUploadSuccessKey(key);
        } else {
            super.notifyUploadSuccessCompat(key);
        }
    }

    /**
     * 客户端通知游戏上传数据失败
     */
    @Override
    public void notifyUploadFailed(String key) {
        log("----- 通知游戏上传数据失败 key " + key);
        if (noUiLogin) {
            super.notifyUploadFailedSilent(key);
            return;
        }

        if (LoginController.getInstance().isStandardCallback()) {
            super.notifyUploadFailed(key);
        } else {
            super.notifyUploadFailedCompat(key);
        }
    }

    /**
     * 客户端下载数据给游戏
     *
     * @param key   数据下载成功的key
     * @param value 存储下载成功key所对应的值
     */
    @Override
    public void notifyDownloadSuccess(String key, String value) {
        log("----- 通知游戏下载数据成功 key " + key + " ,value " + value);
        if (noUiLogin) {
            super.notifyDownloadSuccessSilent(key, value);
            return;
        }
        if (LoginController.getInstance().isStandardCallback()) {
            super.notifyDownloadSuccess(key, value);
        } else {
            super.notifyDownloadSuccessCompat(key, value);
        }
    }

    /**
     * 客户端通知游戏下载数据失败
     */
    @Override
    public void notifyDownloadFailure(String key, String value) {
        log("----- 通知游戏下载数据失败 key " + key);
        if (noUiLogin) {
            super.notifyDownloadFailedSilent(key, value);
            return;
        }

        if (LoginController.getInstance().isStandardCallback()) {
            super.notifyDownloadFailure(key, value);
        } else {
            super.notifyDownloadFailedCompat(key, value);
        }
    }

    /**
     * 客户端通知游戏下线
     */
    @Override
    public void notifyExit() {
        log("----- 通知游戏下线");
        // Offline has no silent variant, so only the standard or compat choice applies, even in
        // no-UI mode.
        if (LoginController.getInstance().isStandardCallback()) {
            super.notifyExit();
        } else {
            super.notifyExitCompat();
        }
    }

    /**
     * 修改手机或者邮箱的结果回调
     *
     * @param result 结果状态
     */
    @Override
    public void notifyModifyResult(String result) {
        // The modify, bind, unbind and logout results reach the game only in compat mode; with
        // standard callbacks they are dropped without a log line.
        if (!LoginController.getInstance().isStandardCallback()) {
            log("修改手机或者邮箱的结果回调是：" + result);
            super.notifyModifyResult(result);
        }
    }

    /**
     * 绑定账号结果回调
     *
     * @param result 结果状态
     */
    @Override
    public void notifyBindResult(String result) {
        if (!LoginController.getInstance().isStandardCallback()) {
            log("绑定账号结果回调：" + result);
            super.notifyBindResult(result);
        }
    }

    /**
     * 注销调用结果状态回调
     *
     * @param result 结果状态
     */
    @Override
    public void notifyLogoutResult(String result) {
        if (!LoginController.getInstance().isStandardCallback()) {
            log("注销调用结果状态回调是：" + result);
            super.notifyLogoutResult(result);
        }
    }

    /**
     * 解绑账号结果回调
     *
     * @param result 结果状态
     */
    @Override
    public void notifyUnbindResult(String result) {
        if (!LoginController.getInstance().isStandardCallback()) {
            log("解绑账号结果回调：" + result);
            super.notifyUnbindResult(result);
        }
    }

    /**
     * 客户端通知游戏关闭用户中心
     */
    @Override
    public void notifyCloseUserCenter() {
        log("----- 通知游戏关闭用户中心");
        super.notifyCloseUserCenter();
    }

    public void onLoginExpired() {
        log("登陆失效掉线回调");
        if (LoginController.getInstance().isStandardCallback()) {
            super.notifyTokenExpired();
        } else {
            super.notifyTokenExpiredCompat();
        }
    }

    /**
     * 提供客户端的自定义功能
     */
    @Override
    public void notifyCustomEvent(String eventKey, String eventContent) {
        // The base method runs first, and then LoginController receives the same key and content.
        super.notifyCustomEvent(eventKey, eventContent);
        LoginController.getInstance().onCustomEvent(eventKey, eventContent);
    }
    //endregion

    /**
     * 绑定账号
     */
    public void bindAccount(String loginAccount, String account, String password) {
        loginsdk.SdkBridge.getInstance().bindAccount(loginAccount, account, password);
    }

    /**
     * 绑定账号
     */
    public void bindAccountEx(String loginAccount, String account, String password, String country) {
        loginsdk.SdkBridge.getInstance().bindAccountEx(loginAccount, account, password, country);
    }

    /**
     * 兼容1.0,1.5，获取用户信息
     */
    public UserInfo getUserInfo() {
        log("兼容1.0、1.5，获取用户信息");
        return LoginController.getInstance().getUserInfo();
    }

    /**
     * 游戏调用： 上传用户数据
     *
     * @param key   上传key
     * @param value 上传值
     */
    public void uploadUserData(String key, String value) {
        log("游戏调用： 上传用户数据 key:" + key + " value:" + value);
        LoginController.getInstance().uploadData(key, value);
    }

    /**
     * 游戏调用： 获取数据
     *
     * @param key 需要获取数据的key
     */
    public void getGameData(String key) {
        log("游戏调用： 获取数据 key:" + key);
        LoginController.getInstance().fetchData(key);
    }

    /**
     * 游戏调用：展示用户信息
     */
    public void showUserInfo(boolean showDetailsPage) {
        log("游戏调用： showUserInfo extra: " + showDetailsPage);
        LoginController.getInstance().showUserInfo(showDetailsPage);
    }

    /**
     * 游戏调用：登录，并清除指定登录和无UI登录标记；1秒内重复调用会被忽略
     */
    public void loginWithCooldown() {
        log("游戏调用： doLogin");
        // lastLoginTime starts at 0, so the first call passes. Example: a call accepted at 5000 ms
        // and a retry at 5600 ms give 600, so the retry is dropped. A dropped call leaves
        // lastLoginTime unchanged, so a further retry at 6100 ms (1100) goes through.
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        // Clearing both flags sends this login's outcome to the plain standard or compat callbacks
        // rather than to dispatchLoginResult.
        setSpecifyLogin(false);
        setNoUiLogin(false);
        LoginController.getInstance().login();
    }

    private long lastLoginTime = 0;

    public void login() {
        // Uses the same one-second guard and shared lastLoginTime as loginWithCooldown, but leaves
        // the specifyLogin and noUiLogin flags as they are.
        log("游戏调用： doLogin");
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        LoginController.getInstance().login();
    }

    /**
     * 游戏调用： 切换账号
     */
    public void switchAccount() {
        loginInternal(true);
    }

    /**
     * 未登录且不要求切换时发起登录，否则切换账号；1秒内重复调用会被忽略
     */
    public void loginInternal(boolean forceSwitch) {
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            log("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        // Starts a fresh login only when the switch is not forced and the state is not 1;
        // otherwise it switches the account with false. switchAccount always passes true, so it
        // always switches.
        if (!forceSwitch && LoginController.getInstance().getLoginState() != 1) {
            log("游戏调用：，执行登录逻辑");
            LoginController.getInstance().login();
        } else {
            log("游戏调用：切换账号");
            LoginController.getInstance().switchAccount(false);
        }
    }

    /**
     * 游戏调用： 注销登录，仅在已登录时生效
     */
    public void logoutAccount() {
        int loginState = LoginController.getInstance().getLoginState();
        log("游戏调用注销登录,当前登录状态: " + loginState);
        // logoutAccount calls deregister and logoutGame calls logout, each only when the state is
        // 1; in any other state they only log.
        if (loginState == 1) {
            LoginController.getInstance().deregister();
        }
    }

    /**
     * 游戏调用： 退出登录，仅在已登录时生效
     */
    public void logoutGame() {
        log("游戏调用退出登录,当前登录状态: " + LoginController.getInstance().getLoginState());
        if (LoginController.getInstance().getLoginState() == 1) {
            LoginController.getInstance().logout();
        }
    }

    /**
     * 游戏调用： 清除本地缓存的登录信息
     */
    public void clearLoginCache() {
        LoginCacheCleaner.clearLoginData();
    }

    /**
     * 游戏调用： 获取用户信息，
     * 未登录时返回空字符串
     */
    public String getUserInfoJson() {
        int loginState = LoginController.getInstance().getLoginState();
        log("游戏调用 获取用户信息,当前登录状态：" + loginState);
        // For any state other than 1, returns an empty string without asking LoginController for
        // the JSON.
        return loginState == 1 ? LoginController.getInstance().getUserInfoJson() : "";
    }

    /**
     * 游戏调用： 查询当前登录状态
     */
    public int getLoginState() {
        int loginState = LoginController.getInstance().getLoginState();
        log("游戏调用： 获取登录状态: " + loginState);
        return loginState;
    }


    /**
     * 游戏调用: 关联账号
     */
    public void linkAccount(String loginAccountInfo, String country, String key, String account) {
        loginsdk.SdkBridge.getInstance().linkAccount(loginAccountInfo, country, key, account);
    }

    /**
     * 游戏调用：游客账号绑定三方账号登录，失败时通知游戏登录失败
     */
    public void bindGuestToThirdParty() {
        log("游戏调用： 游客账号绑定三方账号登录");
        // Binding proceeds only for a logged-in visitor account: the VisitorManager binding flag
        // is raised before switchAccount(true). Any other case, including a null bean or null user
        // info, falls through to the base notifyLoginFailed, which sends status 2 whatever the
        // mode.
        if (LoginController.getInstance().getLoginState() == 1) {
            LoginDataBean bean = LoginController.getInstance().getLoginDataBean();
            if (bean != null && bean.getUserInfo() != null && bean.getUserInfo().isVisitorFlag()) {
                VisitorManager.getInstance().setVisitorBinding(true);
                LoginController.getInstance().switchAccount(true);

                return;
            }

        }
        log("游戏调用： 游客账号绑定三方账号登录失败，登录状态或登录账号异常");
        notifyLoginFailed();
    }


    /**
     * 游戏调用：指定方式的无UI登录。 serverLoginAppOtherType（type = 107,108,111 走指定登录）
     */
    public void loginSpecifiedNoUi(int type) {
        log("游戏调用无Ui登录： serverLoginAppOtherType type = " + type);
        // Codes 107, 108 and 111 go through notifyLoginSpecified, which maps them to login types.
        // Any other int is passed to loginSpecified as its Encoder.asString form, with false as
        // the second argument.
        if (Arrays.asList(107, 108, 111).contains(type)) {
            notifyLoginSpecified(type);
        } else {
            LoginController.getInstance().loginSpecified(Encoder.asString(type), false);
        }
    }

    @Override
    public void notifyLoginSpecified(int type) {
        super.notifyLoginSpecified(type);
        log("兼容1.0 调用指定登录 specify = " + type);
        // Stays empty unless one of the three codes matches, and then the isEmpty check returns
        // before any login starts.
        String specifyCodeType = "";
        if (type == 107) {
            specifyCodeType = LoginFormat.FB.getLoginType();
        } else if (type == 108) {
            specifyCodeType = LoginFormat.GOOGLE.getLoginType();
        } else if (type == 111) {
            specifyCodeType = LoginFormat.GOOGLE_GAME_SERVICE.getLoginType();
        }
        if (TextUtils.isEmpty(specifyCodeType)) {
            log("specify 不是 107、108、111");
            return;
        }
        // The second argument is true only when the state is already 1.
        LoginController.getInstance().loginSpecified(specifyCodeType, LoginController.getInstance().getLoginState() == 1);
    }


    /**
     * 游戏调用:无UI登陆
     *
     * @param nouiLoginType 登录类型
     */
    public void loginNoUi(String nouiLoginType, String code, String uid) {
        log("游戏调用无Ui登录： serverNoUiLoginApp type = " + nouiLoginType);
        // Both mode flags are cleared before the request is forwarded, whereas login leaves them
        // unchanged.
        setSpecifyLogin(false);
        setNoUiLogin(false);
        LoginController.getInstance().loginNoUi(Encoder.asString(nouiLoginType), code, uid);
    }

    /**
     * 以JSON返回当前支持的登录类型
     */
    public String getSupportedLoginTypes() {
        List<LoginSupportItemInfo> loginSupportList = LoginTypeRegistry.getInstance().getSupportedItems();
        // Builds a new Gson instance on every call to serialize the registry's list.
        String json = new Gson().toJson(loginSupportList);
        log("游戏获取当前支持的登录类型：" + json);
        return json;
    }

    public String getUserId() {
        return userId;
    }

    private boolean specifyLogin = false;

    /**
     * The flags must be set before a login starts, because the notify methods read them when the
     * results arrive; only loginWithCooldown and loginNoUi clear them.
     */
    public void setSpecifyLogin(boolean specifyLogin) {
        this.specifyLogin = specifyLogin;
    }

    private boolean noUiLogin = false;

    public void setNoUiLogin(boolean noUiLogin) {
        this.noUiLogin = noUiLogin;
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginController.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public void dispatchLoginResult() {
        UserInfo userInfo = getUserInfo();
        // A specified login sends the user info, or an error when it is null. A no-UI login sends
        // code 1 for a normal login and 2 otherwise, and falls back to the code-3 result when the
        // user info is null. With neither flag set, nothing is sent.
        if (specifyLogin) {
            if (userInfo != null) {
                String userInfoStr = userInfo.toString(UserApp.curApp());
                log("兼容1.0 登入成功:" + userInfoStr);
                super.notifyLoginSuccessInfo(userInfoStr);
            } else {
                super.notifyLoginError("userInfo is null");
            }

        } else if (noUiLogin) {
            if (userInfo != null) {
                String userInfoJson = userInfo.toString(UserApp.curApp());
                log("兼容1.5 登入成功:" + userInfoJson);
                if (LoginController.getInstance().isNormalLogin()) {
                    super.notifyLoginResult(1, userInfoJson);
                    return;
                } else {
                    super.notifyLoginResult(2, userInfoJson);
                    return;
                }
            }
            super.notifyLoginSwitch();
        }
    }
}
