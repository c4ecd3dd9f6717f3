/*
 * Forwards each game notification to one static method on GameCallbackDispatcher and keeps no
 * state of its own. Most events come in families: a standard callback, a compat callback and a
 * no-UI (silent) callback. Uploads and downloads pass status 1 for success and 0 for failure.
 * LoginManager extends this class, picks a family at run time and reaches these wrappers through
 * super. notifyCustomEvent and notifyLoginSpecified have empty bodies here, and LoginManager
 * overrides both.
 */
package app.login;

import app.util3.Encoder;
import com.common.game.GameCallbackDispatcher;

/**
 * 游戏回调
 * 统一处理游戏回调的派发逻辑
 */
public class GameCallback {

    /**
     * 通知游戏注销
     */
    public void notifyLogout() {
        GameCallbackDispatcher.onLogout();
    }

    /**
     * 通知游戏登录取消
     */
    public void notifyLoginCancel() {
        // Cancel, success and failure all go through onLoginStatus and differ only in the status:
        // 0 here, 1 in notifyLoginSuccess and 2 in notifyLoginFailed.
        GameCallbackDispatcher.onLoginStatus(0);
    }

    /**
     * 通知游戏登录错误
     */
    public void notifyLoginError(String msg) {
        // Uses the same dispatcher entry as notifyLoginSuccessInfo, but with status 0 and the
        // message where the user info would go.
        GameCallbackDispatcher.onSpecifyLoginResult(0, msg);
    }

    /**
     * 通知游戏登录结果，结果码为3且不带用户信息
     */
    public void notifyLoginSwitch() {
        // Shares onNoUiLoginResult with notifyLoginResult, but fixes the code at 3 and passes null
        // as the data.
        GameCallbackDispatcher.onNoUiLoginResult(3, null);
    }

    /**
     * 通知游戏登录结果码
     */
    public void notifyLoginResultCompat(String code) {
        GameCallbackDispatcher.onCompatLoginResult(code);
    }

    /**
     * 通知游戏登录结果及用户信息
     */
    public void notifyLoginSuccessInfo(String userInfo) {
        GameCallbackDispatcher.onSpecifyLoginResult(1, userInfo);

    }

    /**
     * 通知游戏登录成功
     */
    public void notifyLoginSuccess() {
        GameCallbackDispatcher.onLoginStatus(1);
    }

    /**
     * 通知游戏登录失败
     */
    public void notifyLoginFailed() {
        GameCallbackDispatcher.onLoginStatus(2);
    }

    /**
     * 通知游戏下线
     */
    public void notifyExit() {
        GameCallbackDispatcher.onOffline();
    }

    /**
     * 通知游戏下线（兼容回调）
     */
    public void notifyExitCompat() {
        GameCallbackDispatcher.onCompatOffline();
    }

    /**
     * 通知游戏登录结果
     *
     * @param code 登录结果码
     */
    public void notifyLoginResult(int code, String callbackData) {
        GameCallbackDispatcher.onNoUiLoginResult(code, callbackData);
    }

    /**
     * 数据上传成功回调
     */
    public void notifyUploadSuccessSilent(String uploadKey) {
        GameCallbackDispatcher.onNoUiUploadResult(1, uploadKey);
    }

    /**
     * 数据上传失败回调
     */
    public void notifyUploadFailedSilent(String uploadKey) {
        GameCallbackDispatcher.onNoUiUploadResult(0, uploadKey);
    }

    /**
     * 通知游戏上传数据成功
     */
    public void notifyUploadSuccessKey(String uploadKey) {
        GameCallbackDispatcher.onUploadResult(1, uploadKey);
    }

    /**
     * 通知游戏上传数据结果（兼容回调，状态 1）
     */
    public void notifyUploadSuccessCompat(String uploadKey) {
        // The compat upload callback takes its status as a string, so the int 1 goes through
        // Encoder.asString first; the failure variant passes 0 the same way.
        GameCallbackDispatcher.onCompatUploadResult(Encoder.asString(1), uploadKey);
    }

    /**
     * 通知游戏上传数据失败
     */
    public void notifyUploadFailed(String uploadKey) {
        GameCallbackDispatcher.onUploadResult(0, uploadKey);
    }

    /**
     * 通知游戏上传数据结果（兼容回调，状态 0）
     */
    public void notifyUploadFailedCompat(String uploadKey) {
        GameCallbackDispatcher.onCompatUploadResult(Encoder.asString(0), uploadKey);
    }

    /**
     * 下载数据成功回调
     */
    public void notifyDownloadSuccessSilent(String downLoadKey, String flagAndTime) {
        // Download results pass the key and flagAndTime through unchanged; the status is 1 here
        // and 0 in the failed variant.
        GameCallbackDispatcher.onNoUiDownloadResult(1, downLoadKey, flagAndTime);
    }

    /**
     * 下载数据失败回调
     */
    public void notifyDownloadFailedSilent(String downLoadKey, String flagAndTime) {
        GameCallbackDispatcher.onNoUiDownloadResult(0, downLoadKey, flagAndTime);
    }


    /**
     * 通知游戏下载数据成功
     */
    public void notifyDownloadSuccess(String downLoadKey, String flagAndTime) {
        GameCallbackDispatcher.onDownloadResult(1, downLoadKey, flagAndTime);
    }

    /**
     * 通知游戏下载数据失败
     */
    public void notifyDownloadFailure(String downLoadKey, String flagAndTime) {
        GameCallbackDispatcher.onDownloadResult(0, downLoadKey, flagAndTime);
    }

    public void notifyDownloadFailedCompat(String downLoadKey, String flagAndTime) {
        // As with compat uploads, the status goes through Encoder.asString: 0 for failure here and
        // 1 for success in the next method.
        GameCallbackDispatcher.onCompatDownloadResult(Encoder.asString(0), downLoadKey, flagAndTime);
    }

    public void notifyDownloadSuccessCompat(String downLoadKey, String flagAndTime) {
        GameCallbackDispatcher.onCompatDownloadResult(Encoder.asString(1), downLoadKey, flagAndTime);
    }

    /**
     * 通知游戏关闭用户中心
     */
    public void notifyCloseUserCenter() {
        GameCallbackDispatcher.onCloseUserCenter();
    }

    /**
     * 通知游戏修改账号结果
     */
    public void notifyModifyResult(String result) {
        GameCallbackDispatcher.onModifyResult(result);
    }

    /**
     * 通知游戏绑定账号结果
     */
    public void notifyBindResult(String result) {
        GameCallbackDispatcher.onBindResult(result);
    }

    /**
     * 通知游戏解绑账号结果
     */
    public void notifyUnbindResult(String result) {
        GameCallbackDispatcher.onUnbindResult(result);
    }

    /**
     * 通知游戏注销结果
     */
    public void notifyLogoutResult(String result) {
        GameCallbackDispatcher.onLogoutResult(result);
    }

    /**
     * 通知游戏登录失效
     */
    public void notifyTokenExpired() {
        // This is the standard token-expiry callback, with a compat variant below it;
        // LoginManager.onLoginExpired chooses between the two.
        GameCallbackDispatcher.onLoginExpired();
    }

    /**
     * 通知游戏登录失效（兼容回调）
     */
    public void notifyTokenExpiredCompat() {
        GameCallbackDispatcher.onCompatLoginExpired();
    }


    /**
     * 提供客户端的自定义功能
     */
    public void notifyCustomEvent(String eventKey, String eventContent) {

    }

    public void notifyLoginSpecified(int loginType) {

    }
}
