package app.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.account.bean.LoginDataBean;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;
import com.common.common.HostConstants;
import com.common.common.LocalConfig;
import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.callback.BooleanCallback;
import app.callback.ChannelController;
import app.callback.KvCallbackAdapter;
import app.callback.LoginCallbackAdapter;
import app.callback.ServerCallback;
import app.util3.AppIdProvider;
import app.util3.Crypto;
import config.AppConfig;
import loginsdk.LoginTypeRegistry;
import loginsdk.VisitorManager;
import provider.LoginViewProvider;
import router.ServiceLocator;
import signin.SignIn;

/**
 * The login session: logs in through the login server (host "login") as a guest, with a
 * channel's account or with the game's credentials, keeps the session (token and user) in the
 * preferences, stores and fetches the user's data, and reports each result to LoginManager.
 * Login state: 1 logged in, 0 not. With the login UI registered (provider.LoginViewProvider) and a
 * screen in front, logging in, the user center and an ended session go through its dialogs, which
 * hand their choices back here with the session's ChannelController.
 */
public class LoginController {
    /** The server's code for a token it does not know (the session is over). */
    public static final String TOKEN_INVALID = "401";
    /** The server's code for an account that another user has. */
    public static final String ACCOUNT_EXISTS = "2001";
    private static volatile LoginController instance;

    private volatile int loginState = 0;
    private LoginDataBean loginDataBean;
    private boolean normalLogin;
    private final Session session = new Session();
    private String pendingBindUserId = "";
    private String[] existingAccount;

    public static LoginController getInstance() {
        if (instance == null) {
            synchronized (LoginController.class) {
                if (instance == null) {
                    instance = new LoginController();
                }
            }
        }
        return instance;
    }

    /** Restores the session the last login left in the preferences. */
    public void init() {
        String token = SharedPreferencesUtil.getInstance().getString("dbt_login_token", "");
        String user = SharedPreferencesUtil.getInstance().getString("dbt_login_userInfo", "");
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(user)) {
            loginDataBean = new LoginDataBean();
            loginDataBean.token = token;
            loginDataBean.userInfo = new Gson().fromJson(user, UserInfo.class);
            loginState = 1;
        }
        LoginTypeRegistry.log("LoginController init, login state " + loginState);
    }

    public int getLoginState() {
        return loginState;
    }

    /** Whether the game takes the standard callbacks (else the compat ones): setting LOGIN_STANDARD_CALLBACK. */
    public boolean isStandardCallback() {
        return LocalConfig.getBoolean("LOGIN_STANDARD_CALLBACK", true);
    }

    /** Whether the last login was with an account of its own rather than as a guest. */
    public boolean isNormalLogin() {
        return normalLogin;
    }

    public LoginDataBean getLoginDataBean() {
        return loginDataBean;
    }

    public UserInfo getUserInfo() {
        return loginDataBean == null ? null : loginDataBean.userInfo;
    }

    public String getUserInfoJson() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? "" : userInfo.toString(AppConfig.getContext());
    }

    /** Logs in again with the current session's user, else through the login UI, or as a guest. */
    public void login() {
        if (loginState == 1) {
            LoginManager.getInstance().notifyLoginSuccess();
            return;
        }
        LoginViewProvider ui = ui();
        if (ui != null) {
            ui.openLogin(session);
            return;
        }
        loginWith(LoginFormat.VISITOR.getLoginType(), AppIdProvider.getDeviceId(AppConfig.getContext()), "");
    }

    /**
     * Logs in with another account: the one chosen in the login UI; without the UI, a guest, or the
     * Google account when binding. With visitor binding on, the guest's user id goes to the new
     * account.
     */
    public void switchAccount(boolean bindVisitor) {
        String bindUserId = bindVisitor && VisitorManager.getInstance().isVisitorBinding() && getUserInfo() != null
                ? getUserInfo().userId : "";
        VisitorManager.getInstance().setVisitorBinding(false);
        LoginViewProvider ui = ui();
        if (ui != null) {
            pendingBindUserId = bindUserId;
            ui.openLogin(session);
            return;
        }
        clearSession();
        if (bindVisitor) {
            loginSpecified(LoginFormat.GOOGLE.getLoginType(), bindUserId);
        } else {
            login();
        }
    }

    /** Logs in with a channel's account, as its sign-in SDK gives it. */
    public void loginSpecified(String loginType, boolean loggedIn) {
        LoginTypeRegistry.log("loginSpecified " + loginType + ", logged in " + loggedIn);
        loginSpecified(loginType, "");
    }

    private void loginSpecified(String loginType, String bindUserId) {
        loginWith(loginType, SignIn.signIn(AppConfig.getContext(), loginType), bindUserId);
    }

    /** Logs in with the account the game names (its login type, authorization code and user id). */
    public void loginNoUi(String loginType, String code, String uid) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        login(loginType, uid, "", params, false);
    }

    /** The login UI's choice of channel. */
    public void startLogin(String loginType, ChannelController controller) {
        String bindUserId = pendingBindUserId;
        pendingBindUserId = "";
        if (LoginFormat.VISITOR.getLoginType().equals(loginType)) {
            login(loginType, AppIdProvider.getDeviceId(AppConfig.getContext()), bindUserId, new HashMap<>(), true);
        } else {
            login(loginType, SignIn.signIn(AppConfig.getContext(), loginType), bindUserId, new HashMap<>(), true);
        }
    }

    /** A login page's account and secret (a phone's code, an email's password). */
    public void loginWithAccount(String loginType, String account, String secret, ChannelController controller) {
        Map<String, String> params = new HashMap<>();
        params.put("secret", secret);
        login(loginType, account, "", params, true);
    }

    /** The login UI asks for a new login after the session ended. */
    public void relogin(ChannelController controller) {
        login();
    }

    public void logout(ChannelController controller) {
        logout();
        session.result(true);
    }

    public void cancelAccount(ChannelController controller) {
        deregister();
    }

    /** Binding failed as the account has a user of its own: the UI may log in to that user instead. */
    public void onBindExists(String loginType, String account) {
        existingAccount = new String[]{loginType, account};
        LoginViewProvider ui = ui();
        if (ui != null) {
            ui.openBindExistAccount(session);
        }
    }

    public void confirmBindExistAccount() {
        if (existingAccount != null) {
            login(existingAccount[0], existingAccount[1], "", new HashMap<>(), true);
        }
    }

    private void loginWith(String loginType, String openId, String bindUserId) {
        login(loginType, openId, bindUserId, new HashMap<>(), false);
    }

    private void login(String loginType, String openId, String bindUserId, Map<String, String> params, boolean fromUi) {
        LoginViewProvider ui = fromUi ? ui() : null;
        if (ui != null) {
            ui.showLoading(true);
        }
        params.put("loginType", loginType);
        params.put("openId", openId);
        params.put("bindUserId", bindUserId);
        request("/login/login.do", params, loginType, new LoginCallbackAdapter() {
            @Override
            public void onSuccess(LoginResultBean resultBean) {
                normalLogin = !LoginFormat.VISITOR.getLoginType().equals(loginType);
                saveSession(resultBean.data);
                if (ui != null) {
                    ui.dismissMainLogin();
                    ui.dismissPhoneLogin();
                    ui.dismissEmailLogin();
                }
                session.result(true);
                LoginManager.getInstance().notifyLoginSuccess();
            }

            @Override
            public void onFail(String message, String errCode) {
                if (ui != null) {
                    ui.showLoading(false);
                    ui.showLoginState(message, null);
                }
                session.result(false);
                LoginManager.getInstance().onLoginFailed(message, errCode);
            }

            @Override
            public void offLine() {
                LoginManager.getInstance().onLoginFailed("offline", "2");
            }
        });
    }

    /** Deletes the user's account on the server and ends the session. */
    public void deregister() {
        request("/login/deregister.do", new HashMap<>(), "", new ServerCallback() {
            @Override
            public void serverSuccess(JSONObject response, String token) {
                clearSession();
                session.result(true);
                LoginManager.getInstance().notifyLogoutResult("1");
                LoginManager.getInstance().notifyLogout();
            }

            @Override
            public void serverFail(String message, String errCode, String token) {
                session.result(false);
                LoginManager.getInstance().notifyLogoutResult("0");
            }

            @Override
            public void userOffLine(String message) {
                onTokenInvalid();
            }
        });
    }

    /** Ends the session on this device. */
    public void logout() {
        clearSession();
        LoginManager.getInstance().notifyLogout();
    }

    public void uploadData(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("value", value);
        request("/login/uploadData.do", params, key, new ServerCallback() {
            @Override
            public void serverSuccess(JSONObject response, String token) {
                LoginManager.getInstance().notifyUploadSuccessKey(key);
            }

            @Override
            public void serverFail(String message, String errCode, String token) {
                LoginManager.getInstance().notifyUploadFailed(key);
            }

            @Override
            public void userOffLine(String message) {
                onTokenInvalid();
            }
        });
    }

    public void fetchData(String key) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        request("/login/getData.do", params, key, new KvCallbackAdapter() {
            @Override
            public void onKvResult(String key, String value) {
                LoginManager.getInstance().notifyDownloadSuccess(key, value);
            }

            @Override
            public void onKvFail(String token) {
                LoginManager.getInstance().notifyDownloadFailure(token, "");
            }
        });
    }

    /** Opens the login UI's user center; without the UI it closes at once. */
    public void showUserInfo(boolean showDetailsPage) {
        LoginViewProvider ui = ui();
        if (ui != null) {
            ui.openUserCenter(session);
        } else {
            LoginManager.getInstance().notifyCloseUserCenter();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginTypeRegistry.log("onActivityResult " + requestCode + "," + resultCode);
    }

    public void onCustomEvent(String eventKey, String eventContent) {
        LoginTypeRegistry.log("onCustomEvent " + eventKey + ": " + eventContent);
    }

    /** The server no longer knows the session's token: the session is over. */
    public void onTokenInvalid() {
        clearSession();
        LoginViewProvider ui = ui();
        if (ui != null) {
            ui.openTokenExpired(session);
        }
        LoginManager.getInstance().onLoginExpired();
    }

    /** The login UI, when it is registered and a screen is in front to show it. */
    private static LoginViewProvider ui() {
        LoginViewProvider ui = ServiceLocator.getInstance().getService(LoginViewProvider.class);
        return ui != null && AppConfig.getCurrentActivity() != null ? ui : null;
    }

    /** The session as the login UI drives it: the UI sets the callback for the outcome of what it starts. */
    private class Session implements ChannelController {
        private BooleanCallback callback;

        void result(boolean success) {
            if (callback != null) {
                callback.onResult(success);
            }
        }

        @Override
        public void load() {
        }

        @Override
        public void pause() {
        }

        /** The login chooser closed without a login. */
        @Override
        public void release() {
            LoginManager.getInstance().notifyLoginCancel();
        }

        @Override
        public void reset() {
            callback = null;
        }

        @Override
        public ChannelController setMuted(boolean mute) {
            return this;
        }

        @Override
        public boolean isPlaying() {
            return false;
        }

        @Override
        public void play() {
        }

        @Override
        public boolean isActive() {
            return loginState == 1;
        }

        @Override
        public void report(String eventType, String message) {
            LoginTypeRegistry.log(eventType + ": " + message);
        }

        @Override
        public void setPriority(int priority) {
        }

        @Override
        public void setEnabled(boolean enabled) {
        }

        @Override
        public void setCallback(BooleanCallback callback) {
            this.callback = callback;
        }

        @Override
        public ChannelController setLoop(boolean loop) {
            return this;
        }

        @Override
        public void onUserCenterClosed() {
            LoginManager.getInstance().notifyCloseUserCenter();
        }
    }

    private void saveSession(LoginDataBean data) {
        loginDataBean = data;
        loginState = 1;
        String user = new Gson().toJson(data.userInfo);
        SharedPreferencesUtil.getInstance().setString("dbt_login_token", data.token);
        SharedPreferencesUtil.getInstance().setString("dbt_login_userInfo", user);
        SharedPreferencesUtil.getInstance().setString("login_user_info", Crypto.encrypt(user, "USERINFO_AES_KEY", "0000000000000000"));
    }

    private void clearSession() {
        loginDataBean = null;
        loginState = 0;
        LoginCacheCleaner.clearLoginData();
        SharedPreferencesUtil.getInstance().setString("login_user_info", "");
    }

    /**
     * Posts a form to the login server, with the session's token when there is one. Code "0" is a
     * success, TOKEN_INVALID an ended session, any other code (or no answer, "-100") a failure.
     */
    public void request(String path, Map<String, String> params, String key, ServerCallback callback) {
        if (loginDataBean != null) {
            params.put("token", loginDataBean.token);
        }
        Context context = AppConfig.getContext();
        VolleySingleton.getInstance(context).getRequestQueue().add(new StringRequest(Request.Method.POST,
                HostConstants.LOGIN.getUrl() + path, response -> {
            try {
                JSONObject json = new JSONObject(response);
                String code = json.optString("code");
                if ("0".equals(code)) {
                    callback.serverSuccess(json, key);
                } else if (TOKEN_INVALID.equals(code)) {
                    callback.userOffLine(json.optString("msg"));
                } else {
                    callback.serverFail(json.optString("msg"), code, key);
                }
            } catch (JSONException e) {
                callback.serverFail("json Exception", "1000", key);
            }
        }, error -> callback.serverFail("request net fail!", "-100", key)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public String getBizName() {
                return HostConstants.LOGIN.getBizName();
            }
        });
    }
}
