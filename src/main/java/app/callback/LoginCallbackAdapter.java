/*
 * Turns generic ServerCallback events into login results. A successful JSON response becomes a
 * LoginResultBean, and failure and offline events go to the subclass without the token.
 */
package app.callback;

import com.common.account.bean.LoginResultBean;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 登录回调适配器，封装常用逻辑
 */
public abstract class LoginCallbackAdapter implements ServerCallback {

    @Override
    public void serverSuccess(JSONObject response, String token) {
        try {
            // onSuccess runs inside the try block, so an exception thrown by it is also reported
            // as onFail with code 1000.
            LoginResultBean resultBean = new Gson().fromJson(response.toString(), LoginResultBean.class);
            onSuccess(resultBean);
        } catch (Exception e) {
            onFail("json Exception", "1000");
        }
    }

    @Override
    public void serverFail(String message, String errCode, String token) {
        onFail(message, errCode);
    }

    @Override
    public void userOffLine(String message) {
        offLine();
    }

    /**
     * 登录成功处理
     */
    abstract public void onSuccess(LoginResultBean resultBean);

    /**
     * 登录失败处理
     */
    abstract public void onFail(String message, String errCode);

    /**
     * 登录下线处理
     */
    abstract public void offLine();
}
