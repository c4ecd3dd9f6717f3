/*
 * Defines the game-facing callback contract as an abstract class. A private tag and two protected
 * log helpers give every subclass one shared logging path, and the rest is a flat set of abstract
 * event methods with no default bodies. Because none of them has a body, a concrete subclass must
 * implement every one before it can be instantiated, even events it ignores. Results arrive as int
 * codes, strings, booleans, numbers or lists of string maps, and the class itself checks, stores
 * and orders none of them.
 */
package sdk.callback;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * What the SDK parts (ads, login, pay, redeem codes, rank lists, cloud archive, device services)
 * report for the game, one method per event; SdkCallbackDispatcher passes each one to the game.
 */
public abstract class SdkCallbackBase {
    /**
     * One tag serves both helpers, so debug and info output from all subclasses can be filtered
     * together under COM-SdkCallback.
     */
    private static final String TAG = "COM-SdkCallback";

    /**
     * Writes at debug level through android.util.Log; it is protected, so subclasses log without
     * having to know the tag.
     */
    protected void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Uses the same tag as logDebug, but at info level.
     */
    protected void logInfo(String msg) {
        Log.i(TAG, msg);
    }

    public abstract void onAdEcpm(int adzType, double ecpm);
    public abstract void onServerNoUiLogout(String result);
    public abstract void onRedeemGetCode(String code, String error);
    public abstract void onRanklistUserRankList(int iCode, String pData);
    public abstract void onOnlineIsoCountryCode(String country);
    public abstract void onLoginUploadUserData(int code, String key);
    public abstract void onServerLoginGetData(int icode, String key, String value);
    /**
     * The price arrives as text with its currency in a separate string, while finishDate is a
     * long; nothing here parses or converts either of them.
     */
    public abstract void onPayFinished(String orderId, String productID, String productName, String price, long finishDate, String currency);
    public abstract void onLocationByIp(String code, String msg);
    /**
     * Like the other list callbacks here, the data comes as a list of string-to-string maps, and
     * this class checks neither its size nor null.
     */
    public abstract void onStartRestoreStatic(List<Map<String, String>> dataList);
    public abstract void onAppEnterForeground();
    public abstract void onScreenSizeChanged(int iWidth, int iHeight);
    /**
     * Progress comes as two size longs rather than a ratio; a percentage is downloadSize * 100 /
     * totalSize, so 30 of 120 gives 25, and totalSize needs a zero check first.
     */
    public abstract void onDownloadGoogleAssetSchedule(String moduleName, long totalSize, long downloadSize);
    public abstract void onRanklistAddRankData(int iCode, String pData);
    public abstract void onRedeemOffCode(String code, String error);
    public abstract void onServerNoUiUploadCustomServerData(String state, String key);
    public abstract void onServerNoUiLoginTokenInvalid();
    public abstract void onRedeemVerifyCode(String code, String error);
    public abstract void onCheckTestMode(String code);
    /**
     * Takes the same parameters as onShowGdprInAppNoop further down; the two differ only by name,
     * so an implementation decides what each case means.
     */
    public abstract void onShowGdprInAppLogged(int ad, int event, String param);
    public abstract void onVideoResult(int iVideoFlag);
    public abstract void onSendFileToWatchResult(int iSendResult);
    public abstract void onAigcAsk(String code, String msg);
    public abstract void onPayFailed(String orderId, String erroMsg);
    public abstract void onPullCloudArchive(int iResult, String erroMsg, String storage, String pData);
    public abstract void onLocationInEeaOrUnknown(boolean isInEeaOrUnknown);
    public abstract void onAdsClick(int adzType);
    public abstract void onCameraAlbumPermission(boolean isSuccess);
    public abstract void onServerLoginStateExit();
    public abstract void onLoginGetUserInfo(String pData);
    public abstract void onShowInterstitialResult(int iResult);
    public abstract void onAfterShareApp();
    public abstract void onReceiveMessageConnectState(int iConnectState);
    public abstract void onGetQryGivenGift(List<Map<String, String>> dataList);
    public abstract void onServerNoUiLogin(String state);
    public abstract void onCancelFileToWatchResult(int iCancelResult);
    public abstract void onServerLoginUploadData(int code, String key);
    public abstract void onUploadCloudArchive(int iResult, String erroMsg, String key);
    public abstract void onSendMessageToWatchResult(int iSendResult);
    /**
     * Pairs with onAppEnterForeground; nothing here enforces that the two alternate.
     */
    public abstract void onAppEnterBackground();
    public abstract void onDownloadGoogleAssetSuccess(String moduleName, String path);
    public abstract void onDownloadGoogleAssetFail(String moduleName, int iError);
    public abstract void onGetFailedOrdersByPlat(List<Map<String, String>> jsonArr);
    public abstract void onCopyToSystemDcim(int status);
    public abstract void onExchangeCodeConfirm(String code, String error);
    public abstract void onImagePick(String pData);
    public abstract void onInitWatchConnect(int iStatus);
    public abstract void onServerNoUiLoginAccountExit();
    public abstract void onRanklistQueryRankList(int iCode, String pData);
    public abstract void onReceiveFileFromWatch(String filePath);
    public abstract void onExchangeCodeVerify(String code, String error);
    public abstract void onPlatSucceeded(String orderId, String json);
    public abstract void onServerNoUiLoginBind(String state);
    public abstract void onShowPhotoCameraAuthorization(int showType, int result);
    public abstract void onReceiveMessageFromWatch(String msg);
    public abstract void onSetVideoButtonStatus(int status);
    public abstract void onGameServiceGetUserInfo(int iCode, String pData);
    public abstract void onLoginGetUserData(int code, String key, String info);
    public abstract void onServerNoUiLoginUnBind(String state);
    public abstract void onServerFileSelector(String pPath);
    public abstract void onCertification(int result);
    /**
     * Unlike onVideoResult, this one carries a long time alongside the same int video flag.
     */
    public abstract void onVideoTimed(int iVideoFlag, long iTime);
    public abstract void onNeedCertification(int result);
    public abstract void onServerLoginUserOver();
    public abstract void onStartNewOrder(String pOrderId);
    public abstract void onUnzipPathToPath(int iCode, String pData);
    public abstract void onGetFixOrdersByPlat(List<Map<String, String>> jsonArr);
    public abstract void onQuerySendFileProgress(long progress);
    public abstract void onGetRefundProduct(List<Map<String, String>> dataList);
    public abstract void onLoginAppServer(int code, String userInfo);
    public abstract void onCheckThirdSensitiveInfo(String isSensitive);
    public abstract void onServerLoginUserCenterClose();
    public abstract void onAfterShareAppWithPlat(int platType);
    public abstract void onServerLoginResult(int loginResultCode);
    /**
     * The position comes as two doubles next to the text fields; with code, seven values arrive in
     * one call, the longest parameter list in the class.
     */
    public abstract void onLocation(int code, String country, String state, String city, String subLocality, double latitude, double longitude);
    public abstract void onVideoShow(int videoFlag);
    public abstract void onRanklistQueryRank(int iCode, String pData);
    public abstract void onShowInterstitialClose();
    /**
     * The expiry arrives as a String, not a long like finishDate in onPayFinished, so any date
     * comparison needs parsing first.
     */
    public abstract void onGetSubscriptionResult(String pProductID, int iStatue, String expiresDate);
    public abstract void onRedeemGetAllInfo(String code, String error);
    public abstract void onLoginCallback(int code, String userInfo);
    public abstract void onServerNoUiGetCustomServerData(String state, String key, String data);
    public abstract void onServerNoUiLoginUpdatePhoneMail(String state);
    public abstract void onCheckCertificationed(int result);
    public abstract void onCreateQrCode(String pPath);
    public abstract void onServerLoginStateInvalid();
    public abstract void onShowGdprInAppNoop(int ad, int event, String param);
    /**
     * It is abstract like every method here, so each concrete subclass must still give it a body,
     * even an empty one.
     */
    public abstract void onUnusedCallback(String orderId1, String orderId2, String productId, long timeStamp);
}
