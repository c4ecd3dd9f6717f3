/*
 * Implements the GDPRProvider route by picking between two consent backends. When isUseUmp holds,
 * most queries and both entry points go to UmpHelper; otherwise the provider uses GDPRHelper and
 * GdprStateStore and drives its own chain of dialogs. On the launcher path, showGDPRInLauncher
 * requests consent info, reads the online GDPR_Control config and opens either the style-two
 * dialog or page one, which can lead to page two and then the company list. Each final choice is
 * saved to GdprStateStore and reported with a result code through launcherDelegate. The in-app
 * path stores its callback and code, then opens the company list directly; all dialogs share
 * requestType for event reports and the dialogShowing flag.
 */
package gdpr.provider;

import browser.PolicyOpener;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.common.common.AppInfo;
import com.common.common.LauncherStats;
import com.common.common.statistic.EventReporter;
import com.common.common.utils.AppLogger;
import app.util3.Encoder;
import com.common.game.GameCallbackDispatcher;
import com.common.gdpr.CompanyModel;
import com.common.gdpr.ui.customAlert.CompanyListDialog;
import com.common.gdpr.ui.customAlert.ConsentDialog;
import com.common.gdpr.ui.customAlert.DialogTheme;
import com.common.gdpr.ui.customAlert.FirstPageDialog;
import com.common.gdpr.ui.customAlert.SecondPageDialog;
import com.common.gdpr.ui.customAlert.StyleTwoDialog;
import com.common.route.privacy.GDPRDelegate;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.consent.UmpHelper;

import consent.ConsentInfoCallback;
import consent.GdprStateStore;

import app.privacy.PrivacyHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GdprProvider implements GDPRProvider {
    // 默认为1，表示优先google ump;
    // 0 不走,显示原先的newGDPR.
    private int umpState = -1;
    /**
     * Cached result of the manifest ads-app-id check. It starts true and is refreshed only on the
     * first isUseUmp call, together with umpState.
     */
    private boolean hasAdsAppId = true;
    /**
     * Code passed into showGDPRInApp. It is echoed back as the first argument of
     * inAppDelegate.onComplete so the caller can match the answer to its request.
     */
    private int dialogCode = 0;
    /**
     * The launcher dialogs finish asynchronously and report to this field, not to the method
     * parameter, so it must hold the callback before a dialog button is pressed;
     * showGDPRInLauncher assigns it after starting the consent request.
     */
    private NewGDPRDelegate launcherDelegate;
    private NewGDPRDelegate inAppDelegate;
    /**
     * Either "FROM_LAUNCHER" or "FROM_APP_INNER", set by the two entry points and added to every
     * reportGdprEvent payload; it is null until one of them runs.
     */
    private String requestType;
    /**
     * Set true when page one or the style-two dialog is posted and set false when a choice is
     * saved. The in-app company list only ever clears it.
     */
    private boolean dialogShowing = false;
    /**
     * Held weakly so the provider does not keep an Activity alive; getContext can therefore return
     * null after the referent is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Filled at most once by loadControlConfig. It stays null when the config is missing or
     * malformed, and every GDPR_Control check then falls back to the default behaviour.
     */
    private GdprControlConfig controlConfig;

    /**
     * The four underscore-separated parts of GDPR_Control, kept in order as raw strings; only
     * themeColor is validated later, in getThemeColor.
     */
    static class GdprControlConfig {
        public String dialogSwitch;
        public String dialogStyle;
        public String privacyPolicyFlag;
        public String themeColor;
        public GdprControlConfig(String dialogSwitch, String dialogStyle,
                                 String privacyPolicyFlag, String themeColor) {
            this.dialogSwitch = dialogSwitch;
            this.dialogStyle = dialogStyle;
            this.privacyPolicyFlag = privacyPolicyFlag;
            this.themeColor = themeColor;
        }
    }

    /**
     * Uses the online theme colour only if it matches #RRGGBB or #RGB, for example "#F0A"; values
     * such as "F0A" or "#F0A1" are logged and the default colour is kept.
     */
    private String getThemeColor() {
        String colorValue = "#4159EB";

        if (controlConfig != null) {
            String colorHex = controlConfig.themeColor;
            if (!TextUtils.isEmpty(colorHex) &&
                    colorHex.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$")) {
                colorValue = colorHex;
                AppLogger.log("GDPRProvider",  "【GDPR_Control】color颜色生效，使用在线主题颜色 " + colorHex);
            } else {
                AppLogger.log("GDPRProvider",  "【GDPR_Control】【bad】color颜色值格式有问题， 有问题的颜色 " + colorHex);
            }
        }
        return colorValue;
    }



    //=============================GDPR-Control=============begin===================================
    private void loadControlConfig() {
        // Makes the config load a one-time step per provider. A failed parse leaves the field
        // null, so the config is fetched and parsed again on the next call.
        if (controlConfig != null) {
            return;
        }
        String value = LauncherStats.getOnlineConfigParams("GDPR_Control");
        // 取值范围：1_1_1_1
        //第一位是控制GDPR弹框显不显示的0为不显示
        //第二位是控制GDPR弹框样式，2为样式二
        //第三位是控制GDPR弹框隐私政策，1为直接打开总的隐私政策
        //第四位是控制GDPR弹框主题色，传值的是主题十六色值
        value = Encoder.optString(value, null);
        AppLogger.log("GDPRProvider",  "【GDPR_Control】【RemoteConfig】" + value);


        // Example: "1_2_0_#FF0000" gives switch on, style two, no direct policy jump and a red
        // theme. "1_2_0" has three parts and is rejected. Because split drops trailing empty
        // strings, "1_1_1_" also yields three parts and is rejected.
        if (!TextUtils.isEmpty(value)) {
            String[] configList = value.split("_");
            if (configList.length == 4) {
                controlConfig = new GdprControlConfig(configList[0], configList[1],
                        configList[2], configList[3]);
                // Pushes the resolved colour into the static DialogTheme before any dialog is
                // built, so every later dialog uses it.
                DialogTheme.themeColor = getThemeColor();
            } else {
                AppLogger.log("GDPRProvider", "【bad】【GDPR_Control】wrong format.");
            }
        } else {
            AppLogger.log("GDPRProvider",  "【NO】【GDPR_Control】 config.");
        }
    }

    //=============================GDPR-Control=============end===================================

    private boolean hasAdsAppId(Context context) {
        if (context == null) { // 当 Context 为 null 时，默认返回 true
            return true;
        }

        String adsAppId = "";
        try {
            // Reads the ads application id from the manifest meta-data. Any exception, such as an
            // unknown package, leaves adsAppId empty, and the method then returns false.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData;
            if (applicationInfo != null
                    && (metaData = applicationInfo.metaData) != null) {
                adsAppId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (Exception ignored) {
        }

        return !TextUtils.isEmpty(adsAppId);
    }

    @Override
    public boolean isUseUmp() {
        // -1 marks "not yet read". The online use_ump_gdpr value is parsed with 1 as the fallback,
        // and the ads-app-id check is done at the same time; both stay cached for the life of this
        // instance.
        if (umpState == -1) {
            String configValue = LauncherStats.getOnlineConfigParams("use_ump_gdpr");
            umpState = Encoder.parseInt(configValue, 1);
            hasAdsAppId = hasAdsAppId(getContext());
        }
        // UMP is chosen only when the config is not 0 and the manifest has an ads app id; for
        // example, umpState 1 without an id falls back to the legacy path.
        return umpState != 0 && hasAdsAppId;
    }


    @Override
    public void init(Context context) {
        contextRef = new WeakReference<>(context);
        AppLogger.log("GDPRProvider",  "call init method");
    }

    private static String extractPubId(String input) {
        // Takes the text from the first "pub" up to, but not including, the first "~". For
        // example, "ca-app-pub-123~456" gives "pub-123". It returns empty when "~" is absent or
        // comes before "pub".
        int startIndex = input.indexOf("pub");
        int endIndex = input.indexOf("~");
        if (startIndex < endIndex) {
            return input.substring(startIndex, endIndex);
        }
        return "";
    }

    /**
     * 初始化GDPR
     */
    private void requestConsentInfo(final Context context, final GDPRDelegate callback) {
        // The cast requires the caller to pass an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = (Activity) context;
        String pubId = extractPubId("ca-app-pub-0000000000000000~0000000000");
        String[] publisherIds = {pubId};

        // Callback codes: 0 means failure or the activity is gone, 1 means outside the EEA and 2
        // means inside the EEA; showGDPRInLauncher treats only 2 as a reason to show a dialog.
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoCallback() {
            @Override
            public void onUpdateFailed(String errMsg) {
                if (callback != null) {
                    callback.onComplete(0, errMsg);
                }
            }

            @Override
            public void onUpdated(boolean isEEA) {
                AppLogger.log("GDPRProvider",  "初始GDPR成功，是否为欧盟地区:" + isEEA);
                // The activity is checked again when the update returns, so a result that arrives
                // after the screen has finished is reported as failure (0) instead of opening a
                // dialog.
                if (activity != null && !activity.isFinishing()) {
                    if (isEEA) {
                        callback.onComplete(2, "");
                    } else if (callback != null) {
                        callback.onComplete(1, "非欧盟地区");
                    }
                } else if (callback != null) {
                    callback.onComplete(0, "Activity 为空");
                }
            }
        });
    }

    // 汇报的参数
    public void reportGdprEvent(String page, String type, String agreeResult) {
        // The page values used by the dialogs are "1" for page one, "2" for page two, "3" for the
        // company list and "4" for style two. requestType is always put in the map, even when it
        // is null; type and agreeResult are added only when given.
        HashMap<String, Object> reportMap = new HashMap<>();
        reportMap.put("page", page);
        reportMap.put("requestType", requestType);
        if (type != null) {
            reportMap.put("type", type);
        }
        if (agreeResult != null) {
            reportMap.put("agreeResult", agreeResult);
        }
        EventReporter.report("new_gdpr_dialog", reportMap, 1);
    }

    // 是否开启广告个性化
    @Override
    public boolean isAllowShowPersonalAds(Context context) {
        AppLogger.log("GDPRProvider",  "call isAllowShowPersonalAds method ");
        // 根据设置获取是否运行子app进行个性化推送广告
        if (isUseUmp()) {
            return UmpHelper.getInstance().getUserConsent(context);
        }
        return GDPRHelper.getInstance().isAllowShowPersonalAds(context);
    }

    // 是否允许收集数据
    @Override
    public boolean canCollectDataInEEA(Context context) {
        AppLogger.log("GDPRProvider",  "call canCollectDataInEEA method ");
        if (isUseUmp()) {
            return true;
        }

        // The legacy path restricts collection only inside the EEA or when the location is
        // unknown. State codes 0, 2 and 3 block it; in the result codes built by runCompanyDialog,
        // 2 and 3 are the two choices without data collection.
        if (locationInEeaOrUnknown()) {
            // 返回True ：说明GDPR允许收集数据;
            int status = getGDPRStateCode(context);
            boolean disable = false;
            if (
                    status == 0 ||
                    status == 2 ||
                    status == 3) {
                disable = true;
            }

            if (disable) {
                AppLogger.log("GDPRProvider",  "不可进行数据收集初始化");
                return false;
            }
        }
        return true;
    }

    // 是否允许使用隐私数据
    @Override
    public boolean canUsePrivacyDataInEEA(Context context) {
        AppLogger.log("GDPRProvider",  "call canUsePrivacyDataInEEA method ");
        // Under UMP this gate does not restrict anything. The same holds for canCollectDataInEEA,
        // so isSatisfiedGDPREngagement is then false.
        if (isUseUmp()) {
            return true;
        }

        if (locationInEeaOrUnknown()) {
            return GDPRHelper.getInstance().needInitSDK(context);
        }
        return true;
    }

    // 是否位于EEA或者获取地理位置失败
    @Override
    public boolean locationInEeaOrUnknown() {
        AppLogger.log("GDPRProvider",  "call locationInEeaOrUnknown method ");
        if (isUseUmp()) {
            return UmpHelper.getInstance().isLocationInEur(getContext());
        }
        return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(getContext());
    }

    @Override
    public boolean isAlreadyAgreedGDPR() {
        AppLogger.log("GDPRProvider",  "call isAlreadyAgreedGDPR method ");
        // True only for 12, the code the dialogs report when both data collection and personalised
        // ads are allowed. Unlike the other queries, this one does not branch on isUseUmp.
        int status = GdprStateStore.getInstance().getStateCode(getContext());
        return status == 12;
    }

    @Override
    public boolean isShowingGDPRDialog() {
        AppLogger.log("GDPRProvider",  "call isShowingGDPRDialog method ");
        return dialogShowing;
    }

    @Override
    public void setUmpResultListener(UmpResultListener listener) {
        // 设置eea的回调
        UmpHelper.getInstance().setUmpResultListener(listener);
    }

    // 判断是否需要显式触发GDPR弹框
    @Override
    public boolean isSatisfiedGDPREngagement() {
        AppLogger.log("GDPRProvider",  "call isSatisfiedGDPREngagement method ");
        // An explicit dialog is needed when either legacy gate is closed. With UMP both gates
        // return true, so this returns false.
        return !canCollectDataInEEA(getContext()) || !canUsePrivacyDataInEEA(getContext());
    }

    // 启动页触发弹框
    @Override
    public void showGDPRInLauncher(final Context context, final NewGDPRDelegate callback) {
        AppLogger.log("GDPRProvider",  "call showGDPRInLauncher method ");
        if (context == null) {
            if (callback != null) {
                callback.onComplete(0, 0, "Context 为空");
            }
            return;
        }

        // The UMP branch hands the callback to UmpHelper and returns before requestType or
        // launcherDelegate are set, so the legacy dialogs are never involved.
        if (isUseUmp()) {
            UmpHelper.getInstance().showGDPRInLauncher(context, callback);
            return;
        }

        requestType = "FROM_LAUNCHER";
        // The legacy flow asks for consent info only when GDPRHelper says it is needed. Otherwise
        // it answers at once with code 1, and an unreachable network answers with 0.
        if (GDPRHelper.getInstance().needRequestGDPRInfo(context)) {
            // 判断网络连接的状态，如果是没有网络连接，直接取消，并且回调用户的取消状态，回调状态码为0
            if (app.util.NetworkUtils.isNetworkAvailable(context)) {
                AppLogger.log("GDPRProvider",  "开始请求GDPR");
                requestConsentInfo(context, new GDPRDelegate() {
                    @Override
                    public void onComplete(int code, String errMessage) {
                        int resultCode = code;
                        // The EEA flag is published to the game side for every outcome; only code
                        // 2 counts as inside the EEA.
                        GameCallbackDispatcher.setInEea(code == 2);
                        if (code == 2) {
                            if (GdprStateStore.getInstance().canShowNewGdpr(context)) {
                                //=============================GDPR-Control=============begin===================================
                                loadControlConfig();
                                //switch为0不显示
                                if (controlConfig != null && controlConfig.dialogSwitch.equals("0")) {
                                    AppLogger.log("GDPRProvider",  "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                    if (callback != null) {
                                        callback.onComplete(0, 0, "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                    }
                                    return ;
                                }
                                //=============================GDPR-Control=============end===================================

                                if (controlConfig != null && controlConfig.dialogStyle.equals("2")) {
                                    AppLogger.log("GDPRProvider",  "【GDPR_Control】page开关生效，进入GDPR样式2弹框");
                                    showStyle2Dialog(context);
                                } else {
                                    showPage1Dialog(context);
                                }
                                // Returns without calling the callback; the dialog that was opened
                                // reports later through launcherDelegate.
                                return;
                            } else {
                                AppLogger.log("GDPRProvider",  "不满足NewGDPR 弹窗条件，重置请求状态为0");
                                // Inside the EEA but the store forbids showing the new dialog, so
                                // the caller is told 0 instead of 2.
                                resultCode = 0;
                            }
                        }
                        if (callback != null) {
                            // For launcher results the first argument is always 0; the second is 1
                            // outside the EEA or 0 on failure, and errMessage is passed through.
                            callback.onComplete(0, resultCode, errMessage);
                        }
                    }
                });
            } else {
                if (callback != null) {
                    AppLogger.log("GDPRProvider",  "网络连接失败，状态码 0");
                    callback.onComplete(0, 0, "网络连接失败");
                }
            }
        } else {
            if (callback != null) {

                // Only picks the log message; the callback gets code 1 in both cases.
                if (GdprStateStore.getInstance().canShowNewGdpr(context)) {
                    AppLogger.log("GDPRProvider",  "不需要初始化GDPR，地址不在欧盟区域");
                } else {
                    AppLogger.log("GDPRProvider",  "不需要初始化GDPR，已经初始化过GDPR");
                }

                callback.onComplete(0, 1, "不需要初始化GDPR，直接返回.");
            }
        }
        launcherDelegate = callback;
    }

    // 内部展示弹框
    @Override
    public void showGDPRInApp(final Context context, int code, final String title,
                              final NewGDPRDelegate callback) {
        // Under UMP only the privacy options form is shown; code, title and callback are not used
        // on this path.
        if (isUseUmp()) {
            UmpHelper.getInstance().showPrivacyOptionsForm(context);
        }else{
            AppLogger.log("GDPRProvider",  "call showGDPRInApp method ");

            AppLogger.log("GDPRProvider",  "即将开始展示GDPR弹框");

            //=============================GDPR-Control=============begin===================================
            loadControlConfig();
            // A privacyPolicyFlag of "1" replaces the dialog with the general privacy policy page,
            // and the callback is not called.
            if (controlConfig != null && controlConfig.privacyPolicyFlag.equals("1")) {
               //跳转隐私政策页面
                gotoPrivacyPolicy(context);
                return ;
            }
            //=============================GDPR-Control=============end===================================


            if (locationInEeaOrUnknown()) {
                // The code and callback are stored in fields because the company list answers
                // later, from its button listener.
                requestType = "FROM_APP_INNER";
                dialogCode = code;
                inAppDelegate = callback;
                // isInner true makes the company list start from the current permissions, send
                // back-presses and choices to inAppDelegate, and skip the launcher show flag.
                runCompanyDialog(context, title, true);
            } else {
                AppLogger.log("GDPRProvider",  "未在GDPR限制区域，不弹框");
            }
        }

    }

    // 打开隐私政策页面
    private void gotoPrivacyPolicy(Context context){
        // The cast requires an Activity context; an application context would throw
        // ClassCastException here.
        PrivacyHelper.gotoPrivacyPolicyStatic((Activity) context);
    }


    private void showPage1Dialog(final Context context) {
        dialogShowing = true;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirstPageDialog dialog = new FirstPageDialog(context, true, true,
                        new ConsentDialog.OnButtonClickListener() {
                            @Override

                            public boolean onButtonClick(int type, int btnType) {
                                // Button 1 accepts both permissions; any other button leads to
                                // page two.
                                if (btnType == 1) {
                                    GdprStateStore.getInstance().setAllowCollectData(getContext(), true);
                                    GdprStateStore.getInstance().setAllowPersonalizedAds(getContext(), true);
                                    dialogShowing = false;
                                    //用于标记，launcher act有显示过newgdpr.
                                    GDPRHelper.getInstance().saveLauncherActShowFlag(context);

                                    AppLogger.log("GDPRProvider",  "用户保存GDPR设置 Allow Collect Data == true, Allow Ads Personalized == true.");
                                    if (launcherDelegate != null) {
                                        // 12 is the both-allowed result, the same value
                                        // isAlreadyAgreedGDPR checks for.
                                        launcherDelegate.onComplete(0, 12, null);
                                    }
                                    reportGdprEvent("1", "confirmation", "TYPE_ALLOW_BOTH");

                                } else {
                                    reportGdprEvent("1", "goForward", null);
                                    showPage2Dialog(context);
                                }
                                return true;
                            }


                            @Override
                            public void onClose(){

                            }
                        }, new FirstPageDialog.OnCheckedListener() {
                    @Override
                    public void onChecked(int type, boolean isAgree) {

                    }
                }

                );
                dialog.showDialog();
                reportGdprEvent("1", "show", null);
            }
        });
    }

    // 显示第二个页面的弹框
    private void showPage2Dialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SecondPageDialog dialog = new SecondPageDialog(context,
                        new ConsentDialog.OnButtonClickListener() {
                            @Override
                            public boolean onButtonClick(int type, int btnType) {
                                // Button 1 accepts both, with the same effects as on page one; any
                                // other button opens the detailed company list in launcher mode.
                                if (btnType == 1) {
                                    GdprStateStore.getInstance().setAllowCollectData(getContext(), true);
                                    GdprStateStore.getInstance().setAllowPersonalizedAds(getContext(), true);
                                    dialogShowing = false;
                                    //用于标记，launcher act有显示过newgdpr.
                                    GDPRHelper.getInstance().saveLauncherActShowFlag(context);

                                    if (launcherDelegate != null) {
                                        launcherDelegate.onComplete(0, 12, null);
                                    }
                                    AppLogger.log("GDPRProvider",  "用户保存GDPR设置 Allow Collect Data == true, Allow Ads Personalized == true.");
                                    reportGdprEvent("2", "confirmation", "TYPE_ALLOW_BOTH");

                                } else {
                                    reportGdprEvent("2", "goForward", null);
                                    // isInner false makes the back button of the company list
                                    // return to page two instead of closing.
                                    runCompanyDialog(context, null, false);
                                }
                                return true;
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                dialog.showDialog();
                reportGdprEvent("2", "show", null);

            }
        });
    }

    // 显示公司选择的弹框,
    private void runCompanyDialog(final Context context, final String title, final boolean isInner) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<CompanyModel.Company> companyList = new ArrayList<>();
                JSONArray array = null;
                try {
                    // Reads the GDPR.json asset. Any read or parse failure leaves array null, so
                    // the dialog still opens with an empty company list.
                    String confStr = readCompaniesJson();
                    JSONObject jsonObject = new JSONObject(confStr);
                    array = jsonObject.getJSONArray("companies");
                    Log.d("", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (array != null) {
                    // Each entry is parsed on its own, so a malformed entry is skipped without
                    // dropping the rest.
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = (JSONObject) array.get(i);
                            String name = (String) object.get("company_name");
                            String url = (String) object.get("policy_url");

                            CompanyModel.Company companyGDPR = new CompanyModel.Company();
                            companyGDPR.setName(name);
                            companyGDPR.setPolicyUrl(url);
                            companyList.add(companyGDPR);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // In the launcher flow both options start enabled; the in-app flow starts from the
                // currently stored permissions.
                boolean canUsePrivacyDataInEEA = true;
                boolean canCollectDataInEEA = true;
                if (isInner) {
                    canUsePrivacyDataInEEA = canUsePrivacyDataInEEA(context);
                    canCollectDataInEEA = canCollectDataInEEA(context);
                }
                CompanyListDialog dialog = new CompanyListDialog(context, canUsePrivacyDataInEEA, canCollectDataInEEA,
                        title, companyList, new ConsentDialog.OnButtonClickListener() {
                    @Override
                    public boolean onButtonClick(int type, int btnType) {
                        // 1000 打开隐私政策；1~9 返回；其余按位表示选择：末两位为10允许收集数据，百位为1允许个性化广告
                        if (btnType == 1000) {
                            gotoPrivacyPolicy(context);
                            return false;
                        }
                        // 0 is excluded from the back range, so btnType 0 falls through to the
                        // selection branch as "neither allowed".
                        if (btnType != 0 && btnType < 10) {
                            if (isInner) {
                                if (inAppDelegate != null) {
                                    inAppDelegate.onComplete(dialogCode, 4, null);
                                }
                                reportGdprEvent("3", "goBack", null);
                            } else {
                                reportGdprEvent("3", "goBack", null);
                                showPage2Dialog(context);
                            }
                        } else {
                            // Examples: 110 gives 110%100=10 and 110/100=1, so both are allowed
                            // and the result is 12. 10 gives collection only, result 13. 100 gives
                            // 0 and 1, personalised ads only, result 2. 0 gives neither, result 3.
                            boolean allowCollectData = btnType % 100 == 10;
                            boolean allowPersonalizedAds = btnType / 100 == 1;
                            GdprStateStore.getInstance().setAllowCollectData(getContext(), allowCollectData);
                            GdprStateStore.getInstance().setAllowPersonalizedAds(getContext(), allowPersonalizedAds);
                            dialogShowing = false;

                            int resultCode;
                            if (allowCollectData) {
                                resultCode = allowPersonalizedAds ? 12 : 13;
                            } else {
                                resultCode = allowPersonalizedAds ? 2 : 3;
                            }
                            if (isInner) {
                                if (inAppDelegate != null) {
                                    inAppDelegate.onComplete(dialogCode, resultCode, null);
                                }
                            } else {
                                //用于标记，launcher act有显示过newgdpr.
                                GDPRHelper.getInstance().saveLauncherActShowFlag(context);
                                if (launcherDelegate != null) {
                                    launcherDelegate.onComplete(0, resultCode, null);
                                }
                            }
                            AppLogger.log("GDPRProvider", String.format(Locale.ENGLISH,
                                    "用户保存GDPR设置 Allow Collect Data == %s, Allow Ads Personalized == %s.",
                                    allowCollectData ? "true" : "false", allowPersonalizedAds ? "true" : "false"));
                            if (allowCollectData && allowPersonalizedAds) {
                                reportGdprEvent("3", "confirmation", "TYPE_ALLOW_BOTH");
                            } else if (allowCollectData) {
                                reportGdprEvent("3", "confirmation", "TYPE_ALLOW_DATA_COLLECTION");
                            } else if (allowPersonalizedAds) {
                                reportGdprEvent("3", "confirmation", "TYPE_ALLOW_PA_ONLY");
                            } else {
                                reportGdprEvent("3", "confirmation", "NOT_ALLOW_BOTH");
                            }
                        }
                        return true;
                    }

                    @Override
                    public void onClose() {

                    }
                }, new FirstPageDialog.OnCheckedListener() {
                    @Override
                    public void onChecked(int type, boolean isAgree) {

                    }
                }, new CompanyListDialog.OnCompanyClickListener() {
                    @Override
                    public void onCompanyClick(CompanyModel.Company company, int position) {
                        AppLogger.log("GDPRProvider",  "Company == " + company.getName() +
                                ",Link == " + company.getPolicyUrl());
                        // Opens the company's policy URL, labelled with the company name, if the
                        // activity is still alive.
                        openPolicyLink((Activity) context,
                                company.getName(), company.getPolicyUrl(), company.getPolicyUrl());
                    }
                });

                dialog.showDialog();
                reportGdprEvent("3", "show", null);
            }
        });
    }

    private void showStyle2Dialog(final Context context) {
        // Set before posting to the UI thread, as in showPage1Dialog.
        dialogShowing = true;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StyleTwoDialog dialog = new StyleTwoDialog(context,
                        new ConsentDialog.OnButtonClickListener() {
                            @Override
                            public boolean onButtonClick(int type, int btnType) {
                                // Button 1 saves both permissions and reports 12 as page "4".
                                // Other buttons return true without saving or calling the
                                // delegate.
                                if (btnType == 1) {
                                    GdprStateStore.getInstance().setAllowCollectData(getContext(), true);
                                    GdprStateStore.getInstance().setAllowPersonalizedAds(getContext(), true);

                                    AppLogger.log("GDPRProvider",  "用户保存GDPR设置 Allow Collect Data == true, Allow Ads Personalized == true.");
                                    dialogShowing = false;
                                    //用于标记，launcher act有显示过newgdpr.
                                    GDPRHelper.getInstance().saveLauncherActShowFlag(context);

                                    if (launcherDelegate != null) {
                                        launcherDelegate.onComplete(0, 12, null);
                                    }
                                    reportGdprEvent("4", "confirmation", "TYPE_ALLOW_BOTH");
                                }
                                return true;
                            }

                            @Override
                            public void onClose() {

                            }
                        });

                dialog.showDialog();
                reportGdprEvent("4", "show", null);
            }
        });
    }

    public static void openPolicyLink(final Activity activity, final String label, final String url, String desc) {
        // A finishing or null activity is skipped silently, so a click after the screen closes
        // does nothing.
        if (activity != null && !activity.isFinishing()) {
            PolicyOpener.open(activity, url, label);
        }
    }

    public String readCompaniesJson() throws IOException {
        StringBuilder confBuilder = new StringBuilder();
        AssetManager assetManager = getContext().getAssets();
        // Lines are joined without separators, which JSON parsing tolerates. The reader is closed
        // by try-with-resources, and an IOException propagates to the catch in runCompanyDialog.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("GDPR.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                confBuilder.append(line);
            }
        }
        return confBuilder.toString();
    }

    private Context getContext() {
        // When init was called this returns the weak referent, which may be null once collected.
        // Only when no reference exists yet does it fall back to the application context, which is
        // then cached.
        if (contextRef != null) {
            return contextRef.get();
        } else {
            contextRef = new WeakReference<>(AppInfo.getContext().getApplicationContext());
        }
        return contextRef.get();
    }


    @Override
    public int getGDPRStateCode(Context context) {
        AppLogger.log("GDPRProvider",  "call getGDPRStateCode method ");
        // -1 signals that the legacy state code does not apply under UMP; callers such as
        // canCollectDataInEEA return before reading it in that case.
        if (isUseUmp()) {
            return -1;
        }
        return GdprStateStore.getInstance().getStateCode(context);
    }


}
