/*
 * Holds the app's context and identity (type, ids, channel, version) and the activity in front.
 * UserApp fills it in its onCreate; the packaged settings come from the manifest's meta-data
 * (LocalConfig): APP_TYPE, APP_ID, APP_KEY, CHANNEL.
 */
package config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.common.common.AppType;
import com.common.game.GameManager;
import com.common.common.LocalConfig;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;

import java.lang.ref.WeakReference;

import app.login.LoginController;
import app.util.VersionUtils;
import app.util3.AppInstallInfo;
import app.util3.ChannelCache;
import app.util3.Logger2;
import app.util3.MainThreadHolder;

/**
 * Mostly static state: application, appType and currentActivity are shared process-wide, while
 * foreground lives on the singleton instance.
 */
public class AppConfig {
    private static final String TAG = "COM-AppConfig";
    private static final AppConfig instance = new AppConfig();
    /**
     * Null until init runs. getApplication, getContext and getAppContext all return this same
     * object.
     */
    private static Application application;
    /**
     * Cached by refreshEnv. getAppType fills it lazily if init has not run.
     */
    private static AppType appType;
    /**
     * Held weakly so that a finished activity can still be collected. It starts empty, so
     * getCurrentActivity returns null before any activity is created.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private boolean foreground;

    public static AppConfig getInstance() {
        return instance;
    }

    /** Called once by UserApp.onCreate. */
    public static void init(Application app) {
        application = app;
        // Both creation and resume mark an activity as current, so an older activity becomes
        // current again when the user returns to it.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { currentActivity = new WeakReference<>(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { currentActivity = new WeakReference<>(activity); }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is still the current one. Destroying a
                // background activity leaves the newer one in place.
                if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
            }
        });
        // application is set just above, so this first read logs a real version name.
        refreshEnv();
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** Re-reads the packaged settings and logs the environment. */
    public static void refreshEnv() {
        appType = AppType.of(LocalConfig.getString("APP_TYPE", ""), AppType.U3D_GAME_APP);
        // Before init the version part is logged as an empty string, because application is still
        // null.
        log(TAG, "env: type=" + appType.name + ", channel=" + getChannel() + ", version="
                + (application == null ? "" : getVersionName(application)));
    }

    public static AppType getAppType() {
        // The lazy fill lets callers ask before init; refreshEnv then runs with no application and
        // logs an empty version.
        if (appType == null) {
            refreshEnv();
        }
        return appType;
    }

    public static String getCurrentMode() {
        return getAppType().name;
    }

    public static String getAppId() {
        return LocalConfig.getString("APP_ID", "");
    }

    public static String getAppKey() {
        return LocalConfig.getString("APP_KEY", "");
    }

    public static String getChannel() {
        return ChannelCache.getInstance().getChannel();
    }

    /** The channel of the first run, kept from then on. */
    public static String getOriginalChannel() {
        // The first call stores the channel of that moment, and later calls return the stored
        // value even if getChannel changes. For example, a channel of a on the first call and b
        // later still answers a. An empty channel is not kept, so the next call tries again.
        String original = getPrefString("original_channel", "");
        if (TextUtils.isEmpty(original)) {
            original = getChannel();
            setPrefString("original_channel", original);
        }
        return original;
    }

    public static String getAppVersion(Context context) {
        return VersionUtils.getVersionName(context);
    }

    public static String getVersionName(Context context) {
        return VersionUtils.getVersionName(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceId(boolean fresh) {
        return DevicesUtils.getDeviceId(fresh);
    }

    public static long getFirstInstallTime() {
        return AppInstallInfo.getInstance().getFirstInstallTime(application);
    }

    public static String getMacAddress(Context context) {
        return DevicesUtils.getMacAddress(context);
    }

    /**
     * Gives the same answer as getRegion, since both return DevicesUtils.getRegion.
     */
    public static String getCountry(Context context) {
        return DevicesUtils.getRegion(context);
    }

    public static String getRegion(Context context) {
        return DevicesUtils.getRegion(context);
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isRooted() {
        return DevicesUtils.isRooted();
    }

    public static boolean isLogEnabled() {
        return Logger2.debugEnabled;
    }

    public static String getPrefString(String key, String defaultValue) {
        return SharedPreferencesUtil.getInstance().getString(key, defaultValue);
    }

    public static void setPrefString(String key, String value) {
        SharedPreferencesUtil.getInstance().setString(key, value);
    }

    public static void log(String tag, String msg) {
        Logger2.log(tag, msg);
    }

    public static void logMessage(String msg) {
        Logger2.log(TAG, msg);
    }

    /** False while the app itself sends the user away (e.g. to the store): no interstitial on return. */
    public static void setMarketFlag(boolean flag) {
        // Nothing in this class resets the flag, so a caller that sets false must set true again
        // itself.
        UserApp.setAllowShowInter(flag);
    }

    public static void showAlert(final Context context, final String title, final String message) {
        // The dialog is posted to the main thread because it has to be built and shown there. The
        // context needs to be an activity for the dialog to attach to a window.
        MainThreadHolder.runOnMainThread(() -> new AlertDialog.Builder(context).setTitle(title)
                .setMessage(message).setPositiveButton(android.R.string.ok, null).show());
    }

    public void setForeground(boolean foreground) {
        // A plain field with no synchronisation. It changes only when a caller sets it; the
        // lifecycle callbacks in init never touch it.
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    /** The game screen: its activity, foreground state and restart. */
    public static GameManager getGameManager() {
        return GameManager.getInstance();
    }

    /** The activity in front, else the application. */
    public Context getCurrentContext() {
        Activity activity = getCurrentActivity();
        // Falls back to application, which is itself null before init, so this can return null.
        return activity != null ? activity : application;
    }

    /** After the game screen is restored, re-reads the environment. */
    public void onRestoreState() {
        refreshEnv();
    }

    /** The app's user: the device id, until a login names another. */
    public String getUserId() {
        UserInfo user = LoginController.getInstance().getUserInfo();
        // A logged-in user with an empty userId counts as no user, so the device id is used
        // instead.
        return user != null && !TextUtils.isEmpty(user.userId) ? user.userId : getDeviceId(false);
    }
}
