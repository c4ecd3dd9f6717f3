/*
 * Answers install and launch questions about the running app: which version the user first
 * installed, when it was installed, updated and first launched, and whether given packages or a
 * service are present. The install version and the first-launch flag are written to preferences on
 * the first query. Static fields then cache them, so later calls return the stored values and not
 * the current ones. getFirstLaunchTime relies on checkFirstLaunch to write the launch time and
 * falls back to the package install time.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.util.List;

import config.AppConfig;

public class AppInstallInfo {
  
  private static AppInstallInfo instance = null;
  
  private static Boolean firstLaunch = null;
  
  private static Long firstLaunchTime = null;
  
  private static final String[] weiboPackages = {"com.sina.weibo", "com.sina.weibog3"};

  private AppInstallInfo() {}
  public static AppInstallInfo getInstance() {
    if (instance == null)
      instance = new AppInstallInfo(); 
    return instance;
  }

  /**
   * True only when the recorded install version is non-empty and equals the current app version,
   * meaning the user has not upgraded since it was recorded.
   */
  public boolean isUserMatched(Context context) {
    String installVersion = null;
    String appVersion = null;
    if (context != null) {
      installVersion = getInstallVersion(context);
      appVersion = AppConfig.getAppVersion(context);
    } 
    return (installVersion != null && installVersion.length() > 0 && installVersion.equals(appVersion));
  }

  public String getInstallVersion(Context context) {
    if (context != null) {
      // Game apps read the value from AppPrefs, and a zero "user_firstPlayTime" means not yet
      // played, which reports the current version. Other apps store the current version on the
      // first call and return that stored value from then on.
      if (AppType.C_GAME_APP.equals(AppConfig.getAppType())) {
        if (SharedPreferencesUtil.getInstance().getInt("user_firstPlayTime", 0) == 0)
          return AppConfig.getAppVersion(context); 
        return SharedPreferencesUtil.getInstance().getString("user_installVersion", "");
      } 
      String version = AppConfig.getAppVersion(context);
      String savedVersion = AppConfig.getPrefString("user_installVersion", "");
      // Example: a first call on 1.0 stores "1.0"; after an update to 1.1 this still returns
      // "1.0".
      if (TextUtils.isEmpty(savedVersion)) {
        AppConfig.setPrefString("user_installVersion", version);
      } else {
        version = savedVersion;
      } 
      return version;
    } 
    return "";
  }

  public long getLastUpdateTime(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return packageInfo.lastUpdateTime;
    } catch (Exception e) {
      e.printStackTrace();
      // 0 means the package info could not be read.
      return 0L;
    } 
  }

  public boolean hasWeiboService(Context context) {
    if (context == null)
      return false; 
    // Stops at the first listed package that resolves a service for this action; returns false
    // when none does.
    for (String pkg : weiboPackages) {
      Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
      intent.setPackage(pkg);
      intent.addCategory("android.intent.category.DEFAULT");
      List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, 0);
      if (list != null && !list.isEmpty())
        return true; 
    } 
    return false;
  }

  public long getFirstInstallTime(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      return packageInfo.firstInstallTime;
    } catch (Exception exception) {
      exception.printStackTrace();
      return 0L;
    } 
  }
  public boolean checkFirstLaunch(Context context) {
    // The preference is read once per process. If it is still true, it is flipped to false and the
    // launch time is stored. Every call in that first process returns true, and later processes
    // get false from the cached value.
    if (firstLaunch == null && (firstLaunch = SharedPreferencesUtil.getInstance().getBooleanWithTag("AppLaunchPref", "FirstLaunch", true))) {
      SharedPreferencesUtil.getInstance().setBooleanWithTag("AppLaunchPref", "FirstLaunch", false);
      SharedPreferencesUtil.getInstance().setLongWithTag("AppLaunchPref", "FirstLaunchTime", System.currentTimeMillis());
    } 
    return firstLaunch;
  }

  public long getFirstLaunchTime(Context context) {
    if (firstLaunchTime == null) {
      checkFirstLaunch(context);
      // Zero means no launch time was stored, so the package's first install time is used instead;
      // that is also 0 when it cannot be read.
      firstLaunchTime = SharedPreferencesUtil.getInstance().getLongWithTag("AppLaunchPref", "FirstLaunchTime", 0L);
      if (firstLaunchTime == 0L)
        firstLaunchTime = getFirstInstallTime(context); 
    } 
    return firstLaunchTime;
  }
  public boolean isPackageInstalled(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    try {
      packageManager.getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException nameNotFoundException) {
      nameNotFoundException.printStackTrace();
      return false;
    } 

  }
  
  public int getFileSize(Context context, File file) {
    return 0;
  }
}
