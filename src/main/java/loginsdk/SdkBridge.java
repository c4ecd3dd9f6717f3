/*
 * Sends a bind request for another account to the login server and turns the answer into a bind
 * result for LoginManager. bindAccount and linkAccount both go through bindAccountEx; bindAccount
 * sends an empty country, and the secret is the password or the key.
 */
package loginsdk;

import app.callback.ServerCallback;
import app.login.LoginController;
import app.login.LoginManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Binds another account (a channel's account, with its password or key) to the logged-in user. */
public class SdkBridge {
    private static final SdkBridge instance = new SdkBridge();

    public static SdkBridge getInstance() {
        return instance;
    }

    public void bindAccount(String loginType, String account, String password) {
        bindAccountEx(loginType, account, password, "");
    }

    public void linkAccount(String loginType, String country, String key, String account) {
        bindAccountEx(loginType, account, key, country);
    }

    public void bindAccountEx(String loginType, String account, String secret, String country) {
        Map<String, String> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("openId", account);
        params.put("secret", secret);
        params.put("country", country);
        LoginController.getInstance().request("/login/bind.do", params, account, new ServerCallback() {
            @Override
            public void serverSuccess(JSONObject response, String token) {
                // "1" reports a successful bind, and "0" is reported for any server failure.
                LoginManager.getInstance().notifyBindResult("1");
            }

            @Override
            public void serverFail(String message, String errCode, String token) {
                // On the account-exists error the controller is told first, and the failure is
                // then still reported as "0".
                if (LoginController.ACCOUNT_EXISTS.equals(errCode)) {
                    LoginController.getInstance().onBindExists(loginType, account);
                }
                LoginManager.getInstance().notifyBindResult("0");
            }

            @Override
            public void userOffLine(String message) {
                // An offline user gets no bind result, only the controller's token-invalid
                // handling.
                LoginController.getInstance().onTokenInvalid();
            }
        });
    }
}
