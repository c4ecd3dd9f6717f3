/*
 * Relays incoming events to the game. Most overrides of the base class's callbacks pack their
 * arguments into a fresh HashMap under fixed string keys, or pass a list through unchanged. They
 * then call one of two static helpers, which look up the current GameCallback through SdkHolder
 * and hand it a fixed event name plus that payload. The only shared state is the lazily built
 * singleton. Some events deliberately reuse one name with different keys, such as "afterVideo" and
 * "afterShareApp", so receivers must check which keys are present.
 */
package sdk.callback;

import com.common.common.act.v2.SdkHolder;
import com.common.game.GameCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调调度器（单例），将各回调以名称和参数转发给游戏回调
 */
public class SdkCallbackDispatcher extends SdkCallbackBase {

    /**
     * Holds the lazily created singleton. It is volatile so that a thread seeing it non-null also
     * sees a fully constructed object, which the unlocked first check in getInstance relies on.
     */
    private static volatile SdkCallbackDispatcher instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance. The class declares no
     * instance fields, so construction has nothing to set up.
     */
    private SdkCallbackDispatcher() {

    }

    /**
     * Fetches the game callback through SdkHolder on every call instead of caching it, so
     * whichever callback the manager holds at dispatch time gets the event. The cast throws
     * ClassCastException if that object is not a GameCallback. The map goes over as built, so the
     * game sees boxed values: int as Integer, long as Long, double as Double and boolean as
     * Boolean.
     */
    public static void dispatchMapCallback(String name, HashMap<String, Object> params) {
        GameCallback callback = (GameCallback) SdkHolder.getManager().getCallback();
        callback.commonCallbackByMap(name, params);
    }

    /**
     * Same lookup as dispatchMapCallback, but forwards a list of string maps untouched. The
     * list-based handlers build no payload of their own, so whatever list arrives, including an
     * empty one, is exactly what the game receives.
     */
    public static void dispatchListCallback(String name, List<Map<String, String>> dataList) {
        GameCallback callback = (GameCallback) SdkHolder.getManager().getCallback();
        callback.commonCallbackByList(name, dataList);
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test, under the class lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static SdkCallbackDispatcher getInstance() {
        if (null == instance) {
            synchronized (SdkCallbackDispatcher.class) {
                if (null == instance) {
                    instance = new SdkCallbackDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 广告ECPM回调
     */
    @Override
    public void onAdEcpm(int adzType, double ecpm) {
        // Example: onAdEcpm(2, 1.5) sends "AdECPMCallBack" with {adzType=2 as Integer, ecpm=1.5 as
        // Double}. The event name is capitalised, unlike most names here, and the game must
        // register it exactly.
        logDebug("adECPMCallBack, adzType:" + adzType + " ecpm:" + ecpm);
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adzType);
        map.put("ecpm", ecpm);
        dispatchMapCallback("AdECPMCallBack", map);
    }

    @Override
    public void onServerNoUiLogout(String result) {
        logInfo("serverNoUiLogoutCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // The result string travels under "state", not "result", which matches the other server
        // no-UI login events.
        map.put("state", result);
        dispatchMapCallback("serverNoUiLogoutCallBack", map);
    }

    /**
     * 兑换码-请求获取礼包配置回调
     */
    @Override
    public void onRedeemGetCode(String code, String error) {
        logDebug("redeemGetCodeCallback---code:" + code + ",msg:" + error);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The error argument is renamed "msg" in the payload. The redeem and exchange-code
        // handlers all use this code/msg pair, so one game-side parser can read them.
        map.put("msg", error);
        dispatchMapCallback("redeemGetCodeCallback", map);
    }

    /**
     * 排行榜-查询用户排行榜回调
     */
    @Override
    public void onRanklistUserRankList(int iCode, String pData) {
        logDebug("ranklistQueryUserRankListCallback, code:" + iCode + ",result:" + pData);
        HashMap<String, Object> map = new HashMap<>();
        // The ranklist handlers put the int code under "code" and the raw data string under
        // "result". That string is forwarded without parsing, so its format is whatever the caller
        // supplied.
        map.put("code", iCode);
        map.put("result", pData);
        dispatchMapCallback("ranklistQueryUserRankListCallback", map);
    }

    /**
     * 获取线上ISO国家代码回调
     */
    @Override
    public void onOnlineIsoCountryCode(String country) {
        HashMap<String, Object> map = new HashMap<>();
        // No log line here. The country string is forwarded under "result" even though the
        // parameter is named country.
        map.put("result", country);
        dispatchMapCallback("OnlineIsoCountryCodeCallback", map);
    }

    /**
     * 登录-上传登录数据回调
     */
    @Override
    public void onLoginUploadUserData(int code, String key) {
        logDebug("loginUploadUserDataCallback, code:" + code + ",key:" + key);
        HashMap<String, Object> map = new HashMap<>();
        // The code stays an int and reaches the game boxed as Integer, while "key" is a String.
        map.put("code", code);
        map.put("key", key);
        dispatchMapCallback("loginUploadUserDataCallback", map);
    }

    /**
     * 服务器登录获取数据回调
     */
    @Override
    public void onServerLoginGetData(int icode, String key, String value) {
        logInfo("serverLoginGetDataCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // The three values map one to one to "code", "key" and "value". Compare
        // onServerLoginUploadData, which sends the same "code" and "key" pair without "value".
        map.put("code", icode);
        map.put("key", key);
        map.put("value", value);
        dispatchMapCallback("serverLoginGetDataCallBack", map);
    }

    @Override
    public void onPayFinished(String orderId, String productID, String productName, String price, long finishDate, String currency) {
        // Only logs the finish time. No event reaches the game from this handler, and the order,
        // product, price and currency arguments are not used.
        logInfo("Pay finishDate:" + finishDate);
    }

    /**
     * 通过IP定位回调
     */
    @Override
    public void onLocationByIp(String code, String msg) {
        logDebug("locationByIpCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        dispatchMapCallback("locationByIpCallback", map);
    }

    /**
     * 恢复数据回调
     */
    @Override
    public void onStartRestoreStatic(List<Map<String, String>> dataList) {
        // The list is passed straight to the game with no logging and no copy, so changes made to
        // it afterwards remain visible to the game side.
        dispatchListCallback("startRestoreStaticCallback", dataList);
    }

    /**
     * 游戏生命周期回调
     */
    @Override
    public void onAppEnterForeground() {
        // Sends an empty map rather than null, so the game handler always receives a map object
        // even when the event carries no data.
        dispatchMapCallback("onAppEnterForeground", new HashMap<>());
    }

    /**
     * 屏幕尺寸变化通知
     */
    @Override
    public void onScreenSizeChanged(int iWidth, int iHeight) {
        HashMap<String, Object> map = new HashMap<>();
        // Example: onScreenSizeChanged(1080, 1920) sends "notifyScreenSizeChanged" with
        // {width=1080, height=1920}. The event name differs from the method name.
        map.put("width", iWidth);
        map.put("height", iHeight);
        dispatchMapCallback("notifyScreenSizeChanged", map);
    }

    /**
     * 下载Google按需化资源模块时回调函数
     */
    @Override
    public void onDownloadGoogleAssetSchedule(String moduleName, long totalSize, long downloadSize) {
        logDebug("downloadGoogleAssetScheduleCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("moduleName", moduleName);
        // Both sizes are longs and arrive as Long. No ratio is computed here; for 25 of 100 bytes
        // the game must derive 25% itself.
        map.put("totalSize", totalSize);
        map.put("downloadSize", downloadSize);
        dispatchMapCallback("downloadGoogleAssetScheduleCallBack", map);
    }

    /**
     * 排行榜-添加排行数据回调
     */
    @Override
    public void onRanklistAddRankData(int iCode, String pData) {
        logDebug("ranklistAddRankDataCallback, code:" + iCode + ",result:" + pData);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iCode);
        map.put("result", pData);
        // Same code/result layout as the other ranklist handlers, under its own event name.
        dispatchMapCallback("ranklistAddRankDataCallback", map);
    }

    /**
     * 兑换码-请求核销回调
     */
    @Override
    public void onRedeemOffCode(String code, String error) {
        logDebug("redeemOffCodeCallback---code:" + code + ",msg:" + error);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", error);
        // The payload has the same shape as onRedeemGetCode; only the event name tells the two
        // results apart.
        dispatchMapCallback("redeemOffCodeCallback", map);
    }

    /**
     * 服务器登录自定义上传数据回调
     */
    @Override
    public void onServerNoUiUploadCustomServerData(String state, String key) {
        logInfo("serverNoUiUploadCustomServerDataCallBack");
        HashMap<String, Object> map = new HashMap<>();
        // The state and key strings pass through unchanged. The matching fetch event,
        // serverNoUiGetCustomServerDataCallBack, adds the data under "info".
        map.put("state", state);
        map.put("key", key);
        dispatchMapCallback("serverNoUiUploadCustomServerDataCallBack", map);
    }

    /**
     * 服务器登录token 失效回调
     */
    @Override
    public void onServerNoUiLoginTokenInvalid() {
        logInfo("serverNoUiLoginTokenInvalidCallBack");
        // No payload, so the event name alone carries the meaning.
        dispatchMapCallback("serverNoUiLoginTokenInvalidCallBack", new HashMap<>());
    }

    /**
     * 兑换码-请求校验回调
     */
    @Override
    public void onRedeemVerifyCode(String code, String error) {
        logDebug("redeemVerifyCodeCallback---code:" + code + ",msg:" + error);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", error);
        // Same code/msg layout as the other redeem handlers.
        dispatchMapCallback("redeemVerifyCodeCallback", map);
    }

    /**
     * 检查是否为测试模式回调
     */
    @Override
    public void onCheckTestMode(String code) {
        logDebug("checkTestModeCallback---code:" + code);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        // The code is a String here, not an int, and it is forwarded as it came.
        dispatchMapCallback("checkTestModeCallback", map);
    }

    /**
     * 展示GDPR通告回调
     */
    @Override
    public void onShowGdprInAppLogged(int ad, int event, String param) {
        // Only logs; nothing is dispatched and all three arguments go unused.
        logDebug("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * 激励视频后回调
     */
    @Override
    public void onVideoResult(int iVideoFlag) {
        // Delegates with the result fixed at 1. For example, onVideoResult(3) yields "afterVideo"
        // with {videoFlag=3, result=1}, whereas onVideoTimed sends result 0 plus "actionTime"
        // under the same event name.
        notifyVideoPlayed(iVideoFlag, 1);
    }

    @Override
    public void onSendFileToWatchResult(int iSendResult) {
        logDebug("sendFileToWatchSendResultCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iSendResult);
        // The log tag and the event name differ: the game must listen for
        // "sendFileToWatchOnSendResultCallBack".
        dispatchMapCallback("sendFileToWatchOnSendResultCallBack", map);
    }

    @Override
    public void onAigcAsk(String code, String msg) {
        logDebug("aigcAskCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        // The code and msg strings are forwarded without interpretation.
        dispatchMapCallback("aigcAskCallback", map);
    }

    /**
     * 支付失败时回调
     */
    @Override
    public void onPayFailed(String orderId, String erroMsg) {
        logInfo("payFailedCallback, orderId:" + orderId + ",erroMsg:" + erroMsg);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("msg", erroMsg);
        // The argument erroMsg is sent under the key "msg".
        dispatchMapCallback("payFailedCallback", map);
    }

    /**
     * 拉取云存档回调
     */
    @Override
    public void onPullCloudArchive(int iResult, String erroMsg, String storage, String pData) {
        logDebug("pullCloudArchiveCallback");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iResult);
        map.put("msg", erroMsg);
        // The parameter names do not match the keys: storage goes out as "key" and pData as
        // "value", next to "code" and "msg".
        map.put("key", storage);
        map.put("value", pData);
        dispatchMapCallback("pullCloudArchiveCallback", map);
    }

    /**
     * 是否为EEA地区或位置不明的用户回调
     */
    @Override
    public void onLocationInEeaOrUnknown(boolean isInEeaOrUnknown) {
        logDebug("isRequestLocationInEeaOrUnknownCallback，result：" + isInEeaOrUnknown);
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", isInEeaOrUnknown);
        // The boolean arrives at the game boxed as Boolean under "result".
        dispatchMapCallback("isRequestLocationInEeaOrUnknownCallback", map);
    }

    /**
     * 广告点击回调
     */
    @Override
    public void onAdsClick(int adzType) {
        logDebug("onAdsClick---adzType: " + adzType);
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", adzType);
        // The log tag says onAdsClick, but the game receives the name "adsClickCallback".
        dispatchMapCallback("adsClickCallback", map);
    }

    /**
     * 视频播放回调
     */
    public void notifyVideoPlayedWithTime(int iVideoFlag, int iResult, long iTime) {
        // Shares the event name "afterVideo" with notifyVideoPlayed but adds "actionTime" from the
        // caller's argument. The game can tell the two variants apart only by whether that key is
        // present.
        logDebug("视频播放回调, videoFlag:" + iVideoFlag + ",result:" + iResult);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", iVideoFlag);
        map.put("result", iResult);
        map.put("actionTime", iTime);
        dispatchMapCallback("afterVideo", map);
    }

    /**
     * 图片相册和拍照权限回调
     */
    @Override
    public void onCameraAlbumPermission(boolean isSuccess) {
        logDebug("图片相册和拍照获取成功的回调, permission:" + isSuccess);
        HashMap<String, Object> map = new HashMap<>();
        map.put("permission", isSuccess);
        // The boolean is sent under "permission". The separate onShowPhotoCameraAuthorization
        // reports a type and an int result instead.
        dispatchMapCallback("cameraAlbumPermissionCallback", map);
    }

    /**
     * 用户状态退出回调
     */
    @Override
    public void onServerLoginStateExit() {
        logInfo("serverLoginStateExitCallBack");
        // Sends an empty map; the event name is the whole signal.
        dispatchMapCallback("serverLoginStateExitCallBack", new HashMap<>());
    }

    /**
     * 用户信息回调
     */
    @Override
    public void onLoginGetUserInfo(String pData) {
        logDebug("loginGetUserInfoCallback---userInfo:" + pData);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userInfo", pData);
        // The user info string is forwarded unparsed under "userInfo".
        dispatchMapCallback("loginGetUserInfoCallback", map);
    }

    /**
     * 插屏广告展示回调
     */
    @Override
    public void onShowInterstitialResult(int iResult) {
        logDebug("插屏广告展示回调 showInterstitialResultCallback---result:" + iResult);
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", iResult);
        // The timestamp is taken here at dispatch time, in milliseconds since the epoch, rather
        // than being supplied by the caller.
        map.put("actionTime", System.currentTimeMillis());
        dispatchMapCallback("showInterstitialResult", map);
    }

    /**
     * 分享回调
     */
    @Override
    public void onAfterShareApp() {
        logDebug("好评回调了");
        // Sends "afterShareApp" with an empty map. onAfterShareAppWithPlat uses the same name but
        // adds "platType", so the game handler must allow that key to be absent.
        dispatchMapCallback("afterShareApp", new HashMap<>());
    }

    /**
     * 设备连接状态回调
     */
    @Override
    public void onReceiveMessageConnectState(int iConnectState) {
        logDebug("receiveMessageConnectStateCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", iConnectState);
        // The game must register "receiveDataFromWatchOnConnectCallback", not the name used in the
        // log line.
        dispatchMapCallback("receiveDataFromWatchOnConnectCallback", map);
    }

    @Override
    public void onGetQryGivenGift(List<Map<String, String>> dataList) {
        // The list is forwarded unchanged and nothing is logged.
        dispatchListCallback("getQryGivenGiftCallback", dataList);
    }

    /**
     * 服务器登录回调
     */
    @Override
    public void onServerNoUiLogin(String state) {
        logInfo("serverNoUiLoginCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        // The state string is forwarded under "state", like the other no-UI login events.
        dispatchMapCallback("serverNoUiLoginCallBack", map);
    }

    @Override
    public void onCancelFileToWatchResult(int iCancelResult) {
        logDebug("cancelFileToWatchCancelResultCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iCancelResult);
        // The cancel result goes under "code", the same key the send-result handlers use.
        dispatchMapCallback("cancelFileToWatchCancelResultCallBack", map);
    }

    /**
     * 服务器登录上传数据接口回调
     */
    @Override
    public void onServerLoginUploadData(int code, String key) {
        logInfo("serverLoginUploadDataCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("key", key);
        // The int code and the key are forwarded, with no value field.
        dispatchMapCallback("serverLoginUploadDataCallBack", map);
    }

    /**
     * 上传云存档回调
     */
    @Override
    public void onUploadCloudArchive(int iResult, String erroMsg, String key) {
        logDebug("uploadCloudArchiveCallback");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iResult);
        map.put("msg", erroMsg);
        map.put("key", key);
        // The payload matches pullCloudArchiveCallback minus "value", since an upload returns no
        // stored data.
        dispatchMapCallback("uploadCloudArchiveCallback", map);
    }

    @Override
    public void onSendMessageToWatchResult(int iSendResult) {
        logDebug("sendMessageToWatchSendResultCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iSendResult);
        // The event name differs from the log tag; the result goes under "code".
        dispatchMapCallback("sendMessageToWatchOnSendResultCallBack", map);
    }

    /**
     * 游戏生命周期回调
     */
    @Override
    public void onAppEnterBackground() {
        // Sends an empty map, like onAppEnterForeground. The two events differ only by name.
        dispatchMapCallback("onAppEnterBackground", new HashMap<>());
    }

    /**
     * 下载Google按需化资源模块成功回调函数
     */
    @Override
    public void onDownloadGoogleAssetSuccess(String moduleName, String path) {
        logDebug("downloadGoogleAssetSuccessCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("moduleName", moduleName);
        // The path is sent as "assetPath", not "path".
        map.put("assetPath", path);
        dispatchMapCallback("downloadGoogleAssetSuccessCallBack", map);
    }

    /**
     * 下载Google按需化资源模块失败回调函数
     */
    @Override
    public void onDownloadGoogleAssetFail(String moduleName, int iError) {
        logDebug("downloadGoogleAssetFailCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("moduleName", moduleName);
        // The error code goes under "errorCode" as an Integer, not under "code".
        map.put("errorCode", iError);
        dispatchMapCallback("downloadGoogleAssetFailCallBack", map);
    }

    /**
     * 订单-平台失败订单查询回调
     */
    @Override
    public void onGetFailedOrdersByPlat(List<Map<String, String>> jsonArr) {
        // The list is passed through unchanged, without logging.
        dispatchListCallback("getFailedOrdersByPlatCallback", jsonArr);
    }

    /**
     * 复制到系统DCIM文件夹回调
     */
    @Override
    public void onCopyToSystemDcim(int status) {
        HashMap<String, Object> map = new HashMap<>();
        // The status int is sent under "status". The event name is spelled
        // "copy2SystemDCIMCallback".
        map.put("status", status);
        dispatchMapCallback("copy2SystemDCIMCallback", map);
    }

    /**
     * 兑换码-请求确认回调
     */
    @Override
    public void onExchangeCodeConfirm(String code, String error) {
        logDebug("exchangeCodeConfirmCallback---code:" + code + ",msg:" + error);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", error);
        // Same code/msg layout as the redeem handlers, under an exchange-code event name.
        dispatchMapCallback("exchangeCodeConfirmCallback", map);
    }

    /**
     * 图片选择回调
     */
    @Override
    public void onImagePick(String pData) {
        logDebug("图片相册和拍照获取成功的回调, path:" + pData);
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", pData);
        // The chosen image path is forwarded under "path".
        dispatchMapCallback("imagePickCallback", map);
    }

    //手表连接初始化回调
    @Override
    public void onInitWatchConnect(int iStatus) {
        logDebug("initWatchConnect");
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", iStatus);
        // The status int is sent under "state".
        dispatchMapCallback("initWatchConnectCallBack", map);
    }

    /**
     * 服务器登录账号退出回调
     */
    @Override
    public void onServerNoUiLoginAccountExit() {
        logInfo("serverNoUiLoginAccountExitCallBack");
        // Sends an empty map.
        dispatchMapCallback("serverNoUiLoginAccountExitCallBack", new HashMap<>());
    }

    /**
     * 排行榜查询回调
     */
    @Override
    public void onRanklistQueryRankList(int iCode, String pData) {
        logDebug("ranklistQueryRankListCallback, code:" + iCode + ",result:" + pData);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iCode);
        map.put("result", pData);
        // Same code/result layout as the other ranklist handlers.
        dispatchMapCallback("ranklistQueryRankListCallback", map);
    }

    /**
     * 接收手表文件回调
     */
    @Override
    public void onReceiveFileFromWatch(String filePath) {
        logDebug("receiveFileFromWatchCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("filePath", filePath);
        // The file path goes under "filePath". The event name follows the receiveDataFromWatch
        // family rather than the log tag.
        dispatchMapCallback("receiveDataFromWatchOnFileCallback", map);
    }

    /**
     * 兑换码-请求校验回调
     */
    @Override
    public void onExchangeCodeVerify(String code,
                                     String error) {
        logDebug("exchangeCodeVerifyCallback---code:" + code + ",msg:" + error);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", error);
        // Payload shape is identical to exchangeCodeConfirmCallback.
        dispatchMapCallback("exchangeCodeVerifyCallback", map);
    }

    /**
     * 发货成功回调
     */
    @Override
    public void onPlatSucceeded(String orderId, String json) {
        logInfo("platSucceedCallback, orderId:" + orderId + ",json:" + json);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("json", json);
        // The order id and the raw json string are forwarded; the json is not parsed here.
        dispatchMapCallback("platSucceedCallback", map);
    }

    /**
     * 服务器登录绑定回调
     */
    @Override
    public void onServerNoUiLoginBind(String state) {
        logInfo("serverNoUiLoginBindCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        // The state string goes under "state".
        dispatchMapCallback("serverNoUiLoginBindCallBack", map);
    }

    /**
     * 图片相册和拍照授权结果回调
     */
    @Override
    public void onShowPhotoCameraAuthorization(int showType, int result) {
        logDebug("图片相册和拍照获取成功的回调, type:" + showType + "result:" + result);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", showType);
        // Example: onShowPhotoCameraAuthorization(1, 0) sends {type=1, result=0}.
        map.put("result", result);
        dispatchMapCallback("showPhotoCameraAuthorizationCallback", map);
    }

    /**
     * 接收手表消息回调
     */
    @Override
    public void onReceiveMessageFromWatch(String msg) {
        logDebug("receiveMessageFromWatchCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("msg", msg);
        // The message text is forwarded under "msg".
        dispatchMapCallback("receiveDataFromWatchOnMessageCallBack", map);
    }

    @Override
    public void onSetVideoButtonStatus(int status) {
        logDebug("设置激励视频按钮状态, status:" + status);
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        // The status int is forwarded as it came; this handler does not interpret its values.
        dispatchMapCallback("setVideoButtonStatus", map);
    }

    /**
     * 游戏服务获取用户信息回调
     */
    @Override
    public void onGameServiceGetUserInfo(int iCode, String pData) {
        logDebug("gameServiceGetUserInfoCallback---code:" + iCode + ",userInfo:" + pData);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iCode);
        map.put("userInfo", pData);
        // The user info string is sent under "userInfo" next to the int code.
        dispatchMapCallback("gameServiceGetUserInfoCallback", map);
    }

    /**
     * 登录-获取用户数据回调
     */
    @Override
    public void onLoginGetUserData(int code, String key, String info) {
        logDebug("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + info);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("key", key);
        map.put("info", info);
        // The three values are sent under "code", "key" and "info". Server-login fetches use
        // "value" for the same role, so key names differ between the two families.
        dispatchMapCallback("loginGetUserDataCallback", map);
    }

    //服务器登录解绑回调
    @Override
    public void onServerNoUiLoginUnBind(String state) {
        logInfo("serverNoUiLoginUnBindCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        // The state string goes under "state".
        dispatchMapCallback("serverNoUiLoginUnBindCallBack", map);
    }

    @Override
    public void onServerFileSelector(String pPath) {
        logDebug("serverFileSelectorCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", pPath);
        // The selected path goes under "path".
        dispatchMapCallback("serverFileSelectorCallBack", map);
    }

    /**
     * 实名认证回调
     */
    @Override
    public void onCertification(int result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        // No logging; the int result is forwarded under "result".
        dispatchMapCallback("certificationCallback", map);
    }

    @Override
    public void onVideoTimed(int iVideoFlag, long iTime) {
        // Routes through notifyVideoPlayedWithTime with the result fixed at 0 and iTime as
        // "actionTime". For example, onVideoTimed(3, 5000) sends {videoFlag=3, result=0,
        // actionTime=5000}.
        notifyVideoPlayedWithTime(iVideoFlag, 0, iTime);
    }

    /**
     * 需要实名认证时（暂不用）
     */
    @Override
    @Deprecated
    public void onNeedCertification(int result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        // Still dispatches even though it is marked deprecated, so any game listener for this name
        // keeps receiving events.
        dispatchMapCallback("needCertificationCallback", map);
    }

    //用户变更的回调
    @Override
    public void onServerLoginUserOver() {
        logInfo("serverLoginUserOverCallBack");
        // Sends an empty map.
        dispatchMapCallback("serverLoginUserOverCallBack", new HashMap<>());
    }

    /**
     * 开始创建新订单回调
     */
    @Override
    public void onStartNewOrder(String pOrderId) {
        logInfo("startNewOrderCallback, orderId:" + pOrderId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", pOrderId);
        // The order id is forwarded under "orderId".
        dispatchMapCallback("startNewOrderCallback", map);
    }

    /**
     * 解压回调
     */
    @Override
    public void onUnzipPathToPath(int iCode, String pData) {
        logDebug("unZipPathToPathCallback");
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iCode);
        map.put("info", pData);
        // The data string is sent under "info", not "result".
        dispatchMapCallback("unZipPathToPathCallback", map);
    }

    @Override
    public void onGetFixOrdersByPlat(List<Map<String, String>> jsonArr) {
        // The list is forwarded unchanged.
        dispatchListCallback("getFixOrdersByPlatCallback", jsonArr);
    }

    @Override
    public void onQuerySendFileProgress(long progress) {
        logDebug("querySendFileToWatchProgress");
        HashMap<String, Object> map = new HashMap<>();
        map.put("progress", progress);
        // The progress value is a long and arrives boxed as Long; it is not scaled or bounded
        // here.
        dispatchMapCallback("querySendFileToWatchProgress", map);
    }

    @Override
    public void onGetRefundProduct(List<Map<String, String>> dataList) {
        // The list is forwarded unchanged.
        dispatchListCallback("getRefundProductCallback", dataList);
    }

    //登录游戏服务器的回调
    @Override
    public void onLoginAppServer(int code, String userInfo) {
        logDebug("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userInfo", userInfo);
        // Payload shape matches loginCallback; only the event name differs.
        dispatchMapCallback("loginAppServerCallback", map);
    }

    /**
     * 检查第三方敏感信息回调
     */
    @Override
    public void onCheckThirdSensitiveInfo(String isSensitive) {
        logDebug("checkThirdSensitiveInfoCallback---result:" + isSensitive);
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", isSensitive);
        // isSensitive is a String, not a boolean, and is forwarded as such under "result".
        dispatchMapCallback("checkThirdSensitiveInfoCallback", map);
    }

    /**
     * 用户中心关闭回调
     */
    @Override
    public void onServerLoginUserCenterClose() {
        logInfo("serverLoginUserCenterCloseCallBack");
        // Sends an empty map.
        dispatchMapCallback("serverLoginUserCenterCloseCallBack", new HashMap<>());
    }

    /**
     * 应用分享回调
     */
    @Override
    public void onAfterShareAppWithPlat(int platType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("platType", platType);
        // Reuses the "afterShareApp" name and adds "platType"; see onAfterShareApp.
        dispatchMapCallback("afterShareApp", map);
    }

    /**
     * 服务器登录结果回调
     */
    @Override
    public void onServerLoginResult(int loginResultCode) {
        logInfo("serverLoginResultCallBack---type:" + loginResultCode);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", loginResultCode);
        // The login result code goes under "type", not "code".
        dispatchMapCallback("serverLoginResultCallBack", map);
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocation(int code, String country, String state, String city, String subLocality, double latitude, double longitude) {
        logDebug("locationCallback, code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality +
                ",lat:" + latitude + ",lng:" + longitude);
        HashMap<String, Object> map = new HashMap<>();
        // Seven entries are sent. Latitude and longitude go under the shortened keys "lat" and
        // "lng" as Doubles.
        map.put("code", code);
        map.put("country", country);
        map.put("state", state);
        map.put("city", city);
        map.put("subLocality", subLocality);
        map.put("lat", latitude);
        map.put("lng", longitude);
        dispatchMapCallback("locationCallback", map);
    }

    @Override
    @Deprecated
    public void onVideoShow(int videoFlag) {
        logDebug("视频展示回调, videoFlag:" + videoFlag);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", videoFlag);
        map.put("actionTime", System.currentTimeMillis());
        // Deprecated but still dispatches. "actionTime" is stamped here at dispatch time, as in
        // onShowInterstitialResult.
        dispatchMapCallback("videoShow", map);
    }

    /**
     * 排行榜-查询排名回调
     */
    @Override
    public void onRanklistQueryRank(int iCode, String pData) {
        logDebug("ranklistQueryRankCallback, code:" + iCode + ",result:" + pData);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", iCode);
        map.put("result", pData);
        // Same code/result layout as the other ranklist handlers.
        dispatchMapCallback("ranklistQueryRankCallback", map);
    }

    @Override
    public void onShowInterstitialClose() {
        logDebug("插屏广告关闭回调 showInterstitialCloseCallback");
        // Sends an empty map under "showInterstitialClose".
        dispatchMapCallback("showInterstitialClose", new HashMap<>());
    }

    @Override
    public void onGetSubscriptionResult(String pProductID, int iStatue, String expiresDate) {
        logInfo("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> map = new HashMap<>();
        // The keys reuse the parameter names exactly, "pProductID" and "iStatue", unlike the other
        // handlers' short keys.
        map.put("pProductID", pProductID);
        map.put("iStatue", iStatue);
        map.put("expiresDate", expiresDate);
        dispatchMapCallback("getSubscriptionResultCallBack", map);
    }

    /**
     * 激励视频播放回调
     */
    public void notifyVideoPlayed(int iVideoFlag, int iResult) {
        // Sends "afterVideo" without "actionTime". onVideoResult reaches the game only through
        // this method, always with result 1.
        logDebug("视频播放回调, videoFlag:" + iVideoFlag + ",result:" + iResult);
        HashMap<String, Object> map = new HashMap<>();
        map.put("videoFlag", iVideoFlag);
        map.put("result", iResult);
        dispatchMapCallback("afterVideo", map);
    }

    /**
     * 兑换码-获取兑换码礼包信息回调
     */
    @Override
    public void onRedeemGetAllInfo(String code, String error) {
        logDebug("redeemGetAllInfoCallback---code:" + code + ",msg:" + error);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("msg", error);
        // Same code/msg layout as the other redeem handlers.
        dispatchMapCallback("redeemGetAllInfoCallback", map);
    }

    /**
     * 游戏登入回调
     */
    @Override
    public void onLoginCallback(int code, String userInfo) {
        logDebug("游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("userInfo", userInfo);
        // The int code and the user info string are forwarded as they came.
        dispatchMapCallback("loginCallback", map);
    }

    /**
     * 服务器登录自定义获取数据回调
     */
    @Override
    public void onServerNoUiGetCustomServerData(String state, String key, String data) {
        logInfo("serverNoUiGetCustomServerDataCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        map.put("key", key);
        // The data argument is sent under "info".
        map.put("info", data);
        dispatchMapCallback("serverNoUiGetCustomServerDataCallBack", map);
    }

    /**
     * 服务器登录更新手机或邮箱的回调
     */
    @Override
    public void onServerNoUiLoginUpdatePhoneMail(String state) {
        logInfo("serverNoUiLoginUpdatePhoneMailCallBack");
        HashMap<String, Object> map = new HashMap<>();
        map.put("state", state);
        // The state string goes under "state".
        dispatchMapCallback("serverNoUiLoginUpdatePhoneMailCallBack", map);
    }

    /**
     * 实名认证查询回调
     */
    @Override
    public void onCheckCertificationed(int result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        // No logging; the result goes under "result".
        dispatchMapCallback("checkCertificationedCallback", map);
    }

    //二维码生成的回调
    @Override
    public void onCreateQrCode(String pPath) {
        logDebug("获取二维码的回调, path:" + pPath);
        HashMap<String, Object> map = new HashMap<>();
        map.put("path", pPath);
        // The generated image path is forwarded under "path".
        dispatchMapCallback("createQRcodeCallback", map);
    }

    /**
     * 服务器登录状态失效回调
     */
    @Override
    public void onServerLoginStateInvalid() {
        logInfo("serverLoginResultCallBack");
        // Sends "serverLoginStateInvalidCallBack" with an empty map.
        dispatchMapCallback("serverLoginStateInvalidCallBack", new HashMap<>());
    }

    /**
     * Has an empty body, so this event never reaches the game and its arguments are ignored.
     */
    @Override
    public void onShowGdprInAppNoop(int ad, int event, String param) {

    }

    /**
     * Has an empty body: nothing is logged or dispatched.
     */
    @Override
    public void onUnusedCallback(String orderId1, String orderId2, String productId, long timeStamp) {

    }
}
