/*
 * Sends the user to an app store listing, either to rate this app or to open another package, and
 * records when the rating screen was shown. Every store launch targets the package at
 * AppConstants.PACKAGE_NAMES[7], and a failed start shows a hint as a dialog or toast.
 * gotoGooglePlay starts the store for a result with request code 119. When the host forwards that
 * code to onActivityResult, a stamp is stored under "COMMENT" once.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.common.AppInfo;
import com.common.common.R;
import com.safedk.android.utils.Logger;

import config.AppConfig;
import config.AppConstants;
import store.StoreHelper;

/**
 * openStore only delegates to StoreHelper. onActivityResult returns true only for request code
 * 119, and writes the stamp only while none is stored, so the first return time is kept.
 */
public class MarketUtils {  public static void openStore(Context context) { StoreHelper.open(context); } private static void showMarketError(Context context) { AppConfig.showAlert(context, context.getString(R.string.hint), context.getString(R.string.no_market_hint)); } public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (119 == requestCode) {
      String comment = AppConfig.getPrefString("COMMENT", "");
      if (comment == null || "".equals(comment)) {
        AppConfig.setPrefString("COMMENT", Encoder.getStamp());
      }
      
      return true;
    } 
    return false;
  }

  /**
   * gotoMarketComment targets this app's own package, and gotoMarket passes its arguments with
   * isComment false. In gotoMarketInternal, marketPackageName and isComment reach only the log.
   * showNoMarketHint shows a dialog on the UI thread when it gets an Activity that is not
   * finishing, and a toast otherwise.
   */
  public static boolean gotoMarketComment(Context context) { return gotoMarketInternal(context, AppConfig.getPackageName(context), "", true); } public static boolean gotoMarket(Context context, String packageName, String marketPackageName) { return gotoMarketInternal(context, packageName, marketPackageName, false); } private static void showNoMarketHint(final Context context) {
    if (context instanceof Activity) {
      Activity activity = (Activity)context;
      if (!activity.isFinishing()) {
        activity.runOnUiThread(new Runnable()
            {
              public void run()
              {
                MarketUtils.showMarketError(context);
              }
            });
        // Returning here keeps the toast below from also appearing.
        return;
      } 
    } 
    AppInfo.showTip(context, context.getString(R.string.no_market_hint), true);
  }

  public static boolean gotoGooglePlay(Activity activity) {
    Activity target = activity;
    // Falls back to the current activity, because starting for a result needs an Activity.
    if (activity == null)
      target = AppConfig.getCurrentActivity(); 
    if (target == null)
      return false; 
    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setData(Uri.parse("market://details?id=" + AppConfig.getAppContext().getPackageName()));
    intent.setPackage(AppConstants.PACKAGE_NAMES[7]);
    // Any exception from the start, such as no handler in that package, is reported with a toast
    // through the application context.
    try {
      startActivityForResultSafely(target, intent, 119);
      Logger2.log("好评1启动");
      return true;
    } catch (Exception e) {
      AppConfig.logMessage("跳转失败：Google play 不存在");
      AppInfo.showTip(AppConfig.getAppContext(), AppConfig.getAppContext().getString(R.string.no_market_hint), true);
      return false;
    } 
  }

  public static boolean gotoMarketInternal(Context context, String packageName, String marketPackageName, boolean isComment) {
    Logger2.d("UserFeedbackUtils", "gotoMarket-> packageName:" + packageName + ",marketPackageName:" + marketPackageName + ",isComment:" + isComment);
    String channel = ChannelInfo.getInstance().getChannel();
    // Any channel containing "chuanyin" never opens the store, and returns false before the market
    // flag changes.
    if (channel != null && channel.contains("chuanyin")) {
      Logger2.d("UserFeedbackUtils", "传音官方要求，需要移除所有会引导用户跳转到三方应用");
      
      return false;
    } 
    AppConfig.setMarketFlag(false);
    Intent intent = new Intent("android.intent.action.VIEW");
    // FLAG_ACTIVITY_NEW_TASK is needed when the start comes from a context that is not an
    // Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setData(Uri.parse("market://details?id=" + packageName));
    intent.setPackage(AppConstants.PACKAGE_NAMES[7]);
    AppConfig.logMessage("即将跳转市场：Google play");
    try {
      startActivitySafely(context, intent);
      AppConfig.logMessage("好评1启动");
      return true;
    } catch (Exception e) {
      AppConfig.logMessage("跳转失败：Google play 不存在");
      showNoMarketHint(context);
      return false;
    } 
  }

  public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
    // A null intent starts nothing and throws nothing; exceptions from the start itself propagate,
    // and callers rely on them to detect a missing store.
    if (intent == null) {
      return;
    }
    activity.startActivityForResult(intent, requestCode);
  }

  public static void startActivitySafely(Context context, Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }
}
