/*
 * Runs the main game Activity, passing lifecycle, key, touch, permission and activity-result
 * events to the ads, payment, SDK and analytics helpers, and managing a full-screen welcome image
 * overlay. onPreCreate prepares the welcome drawable and the game for U3D apps, onCreate sends the
 * launch intent to IntentHandler, and initFeature sets up screen flags, keyboard tracking and a
 * fore/background callback, which onDetachedFromActivity removes. onStart allows interstitials
 * each time the screen becomes visible, and onStop shows one when the whole app goes to
 * background, unless that flag was cleared in between. The overlay is added by addWelcomeImageView
 * and faded out by removeWeclomeBg, but only after loading is complete.
 */
package com.common.game;

import app.init.ActivityTracker;

import permission.PermissionHelper;
import permission.PermissionResultDispatcher;
import permission.PermissionRequest;
import permission.StoragePermission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import album.PermissionCallback;

import base.BaseGameAct;

import bridge.GameBridge;

import com.common.common.UserAppEnv;
import com.common.ad.PayManagerTemplate;
import com.common.common.AppType;
import com.common.common.LocalConfig;
import com.common.common.LauncherStats;
import com.common.common.UserApp;
import com.common.common.helper.AdsManagerHelper;

import config.AppConfig;
import config.ForeBackgroundCallback;

import com.common.common.statistic.EventReporter;

import sdk.SdkConfigHandler;
import sdk.SdkLifecycle;
import sdk.SdkResultHandler;
import sdk.SdkScreenNotifier;

import session.SessionTracker;

import statistics.Analytics;

import tracker.StartupTracker;

import ui.ExitDialog;
import ui.ExitDialogListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util3.AppIdProvider;
import util.DialogHelper;
import app.util3.Encoder;
import util.ForeBackgroundMonitor;
import util.IntentHandler;
import util.LaunchHelper;
import app.util3.Logger2;
import app.util3.PerformanceTimer;
import util.PermissionRequestManager;

public class MainGameAct extends BaseGameAct implements GameBridge {
    private static final String TAG = "COM-MainGameAct";

    /**
     * Static, so it is shared by every instance; while true, onKeyDown consumes every key except
     * volume up and down, so the default back handling never runs.
     */
    public static boolean isGameManageBackKey = true;
    /**
     * Set through setForbiddenBackPress and checked in dispatchKeyEvent, which sees key events
     * before onKeyDown does.
     */
    private boolean forbiddenBackPress;
    /**
     * Built by preCreateWelcomeBgDrawable and reused by each later addWelcomeImageView call.
     */
    private Drawable welcomeBgDrawable;
    /**
     * Holds the current overlay; it is null when none is shown and is set back to null by the
     * delayed removal in removeWeclomeBg.
     */
    private ImageView welcomeBgView;
    /**
     * Kept so onRequestPermissionsResult can pass results to the pending request; each
     * checkCameraAlbumPermission call that actually requests replaces it.
     */
    private PermissionHelper albumPermissionHelper;
    private KeyboardHelper mKeyboardHelper;
    /**
     * Registered with ForeBackgroundMonitor in initFeature and removed in onDetachedFromActivity;
     * each app-level transition is reported to EventReporter, SessionTracker and Analytics
     * together.
     */
    private ForeBackgroundCallback foreBackgroundCallback = new ForeBackgroundCallback() {
        @Override
        public void onForeground() {
            EventReporter.onForeground();
            SessionTracker.getInstance().onForeground();
            Analytics.onAppForeground(AppConfig.getAppContext());
        }

        @Override
        public void onBackground() {
            EventReporter.onBackground();
            SessionTracker.getInstance().onBackground();
            Analytics.onAppBackground();
        }
    };

    @Override
    public void onPreCreate() {
        // Only U3D apps build the welcome drawable and initialise the game before creation; every
        // app type reads the previous version and handles the launch intent.
        if (AppType.U3D_GAME_APP.equals(UserApp.getAppType())) {
            preCreateWelcomeBgDrawable();
            GameActHelper.initGame(getAct());
        }

        GameActHelper.getPreviousVersion();

        LaunchHelper.handleLaunchIntent(getIntent());

    }

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent sends later intents through the same IntentHandler, so cold launches and
        // relaunches are handled on one path.
        IntentHandler.getInstance().handleIntent(getIntent());

        initFeature();
        initTracker();

    }

    /**
     * Reads the first-install version, sets display cutout mode 1 and window flags, then attaches
     * the keyboard helper to the content view; onDestroy detaches it again.
     */
    private void initFeature() {
        GameActHelper.checkAndSaveFirstInstallVersion(getAct());
        LauncherStats.setDisplayCutoutMode(getAct(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        // 亮屏常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        LauncherStats.hideVirtualNavigation(getAct());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mKeyboardHelper = new KeyboardHelper(getAct());
        mKeyboardHelper.attachLayoutListener();
        // Keyboard heights reported as shown are forwarded to GameActHelper.setKeyBoardHeight by
        // onKeyBoardStatusChangeListener.
        mKeyboardHelper.setOnKeyboardStatusChangeListener(onKeyBoardStatusChangeListener);
        SdkLifecycle.onCreate(getAct());
        ForeBackgroundMonitor.getInstance(getAct().getApplicationContext()).addCallback(foreBackgroundCallback);
    }

    public static void initGame() {
        UserApp.LogD("init Game");
    }

    /**
     * Logs the package and app type, then records the game-activity startup stage and a wall-clock
     * timestamp under "game_act".
     */
    private void initTracker() {
        Logger2.d("MainGameAct",
                "DesignResolutionInfo:{package=" + AppConfig.getAppContext().getPackageName() + ",appType=" + AppConfig.getAppType() + "}");
        StartupTracker.record(StartupTracker.STAGE_GAME_ACT);
        PerformanceTimer.getInstance().setStartTime("game_act", System.currentTimeMillis());
    }

    /**
     * removeWeclomeBg does nothing until LauncherStats reports loading complete, so the earlier
     * view that is still attached is detached here before this new one is added.
     */
    public void addWelcomeImageView() {
        if (welcomeBgView != null) {
            removeWeclomeBg();
            if (welcomeBgView.getParent() instanceof ViewGroup) {
                ((ViewGroup) welcomeBgView.getParent()).removeView(welcomeBgView);
            }
        }
        UserApp.LogD(TAG, "addWeclomeBg");
        welcomeBgView = new ImageView(getAct());

        // Returning true consumes every touch, so the game beneath cannot receive input while the
        // overlay covers it.
        welcomeBgView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Non-U3D apps skip the drawable in onPreCreate, so it is built lazily here on first use.
        if (welcomeBgDrawable == null) {
            preCreateWelcomeBgDrawable();
        }
        welcomeBgView.setBackgroundDrawable(welcomeBgDrawable);
        // addContentView places the overlay above the existing content and fills the whole window.
        addContentView(welcomeBgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public void initCommonView() {
        ActivityTracker.onActivityResumed(getAct());
        AdsManagerHelper.getInstance().startRequestAds(getAct());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set true here and false in onPause, so AppConfig reflects whether this activity is in
        // the foreground.
        AppConfig.getInstance().setForeground(true);
        AdsManagerHelper.getInstance().onResume();
        PayManagerTemplate.getInstance().onResume();
        LauncherStats.onEventNextDayStart(UserAppEnv.getApplicationContext());
        SdkLifecycle.onResume();
    }

    @Override
    public void onPause() {
        // Helpers are notified before super.onPause, the reverse of the order used in onResume.
        AppConfig.getInstance().setForeground(false);
        AdsManagerHelper.getInstance().onPause();
        PayManagerTemplate.getInstance().onPause();
        super.onPause();
    }

    public void delayInitThirtySDK() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-enabling on every start means onStop only skips the interstitial when something
        // cleared the flag after the activity became visible.
        UserApp.setAllowShowInter(true);//界面可见时允许展示插屏
    }

    @Override
    public void onStop() {
        super.onStop();
        PayManagerTemplate.getInstance().onStop();
        // Runs only when the monitor reports the whole app in background, not when this activity
        // alone stops; a cleared allow flag means the app sent itself to background, so no
        // interstitial is shown.
        if (ForeBackgroundMonitor.getInstance(UserApp.curApp()).isInBackground()) {
            UserApp.LogD("HomeKey", "应用切入后台");
            if (!UserApp.isAllowShowInter()) {
                UserApp.LogD("HomeKey", "切入后台原因来自应用自身，不显示插屏广告");
                return;
            }
            UserApp.LogD("HomeKey", "即将显示插屏广告");
            onHomeKeyEvent();
        }
    }

    /**
     * Releases the ads and payment managers and finishes the activity; the exit dialog's confirm
     * button calls it.
     */
    @Override
    public void finishAct() {
        AdsManagerHelper.getInstance().onDestroy();
        PayManagerTemplate.getInstance().onDestroy();
        super.finishAct();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Sends an "exit_dialog" analytics event tagged type "common", with the given result string,
     * such as "exit_dialog_show" or "click_exit".
     */
    private void onExitNewEvent(String result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "common");
        params.put("result", result);
        Analytics.trackEvent("exit_dialog", params, 1);
    }

    /**
     * Swallows the back key while back press is forbidden
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning true here hides both the down and up back events from onKeyDown and the rest
        // of the dispatch chain.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && forbiddenBackPress) {
            Logger2.d(TAG, "游戏禁用返回按键");
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.d("onKeyDown:" + event.getRepeatCount());
        // Volume keys always reach the default handling so system volume keeps working; all other
        // keys are consumed while isGameManageBackKey is true.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Keys other than volume are handled by the game
            if (isGameManageBackKey) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The payment manager sees every touch before normal dispatch, and its result does not
        // change what this method returns.
        PayManagerTemplate.getInstance().dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }


    /**
     * show game quit dialog
     */
    public void showExitGame() {
        if (isFinishing()) {
            return;
        }

        // Order of choice: the payment SDK's own exit when supported, then an exit interstitial if
        // the ShowExitInterstitialAd config (default false) is set, otherwise the ExitDialog.
        if (PayManagerTemplate.getInstance().supportExit()) {
            PayManagerTemplate.getInstance().exit(getAct());
        } else {
            if (LocalConfig.getBoolean("ShowExitInterstitialAd", false)) {
                AdsManagerHelper.getInstance().exitInterstitial();
            } else {
                onExitNewEvent("exit_dialog_show");
                ExitDialog dialog = new ExitDialog(getAct(), R.style.policy_dialog_style);
                // Confirm runs the onExitGame hook, logs the click, releases ads and payment and
                // finishes the activity through finishAct, and dismisses the dialog.
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onExitGame();
                        onExitNewEvent("click_exit");
                        finishAct();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                // The game is paused while the dialog shows and resumed when it stops, through the
                // stopGame and startGame hooks, which are empty here, so they only have an effect
                // when overridden.
                dialog.setExitDialogListener(new ExitDialogListener() {
                    @Override
                    public void onStart() {
                        stopGame();
                    }

                    @Override
                    public void onStop() {
                        startGame();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The keyboard listener is removed and ads are told before doAppExit, which ties app-wide
        // exit work to this activity's destruction.
        super.onDestroy();
        if (mKeyboardHelper != null) {
            mKeyboardHelper.detachLayoutListener();
        }
        AdsManagerHelper.getInstance().onGameActDestroy();
        Logger2.d("退出App前保存数据和清除数据");
        UserApp.curApp().doAppExit();
    }

    public void onExitGame() {

    }

    public void startGame() {

    }

    public void stopGame() {

    }

    /**
     * Each call builds a new view for this activity; nothing is cached, so repeated calls give
     * distinct instances.
     */
    public GLSurfaceView getGameGLSurfaceView() {
        return new GLSurfaceView(getAct());
    }

    public SurfaceView getJSSurfaceView() {
        return new SurfaceView(getAct());
    }

    public FrameLayout getU3dFrameLayout() {
        return new FrameLayout(getAct());
    }

    public void setForbiddenBackPress(boolean forbiddenBackPress) {
        this.forbiddenBackPress = forbiddenBackPress;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AdsManagerHelper.getInstance().onConfigurationChanged(getAct(), newConfig);
        SdkConfigHandler.onConfigurationChanged(getAct(), newConfig);
        SdkScreenNotifier.notifyScreenChanged();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays null until checkCameraAlbumPermission has issued a request, so early results skip
        // this step.
        if (albumPermissionHelper != null) {
            albumPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // Every handler receives every result whatever the requestCode, so each must pick out its
        // own codes.
        PayManagerTemplate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequestManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultDispatcher.dispatch(requestCode, permissions, grantResults);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IntentHandler.getInstance().handleIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.d(TAG, "onActivityResult---requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        // Ads and payment see the result before super.onActivityResult, and the SDK handlers see
        // it after.
        AdsManagerHelper.getInstance().onActivityResult(requestCode, resultCode, data);
        PayManagerTemplate.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        SdkLifecycle.onActivityResult(requestCode, resultCode, data);
        SdkResultHandler.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pins font scale to 1.0 so the system font-size setting cannot resize text; for example,
     * fontScale 1.3 is reset to 1.0, resources are rebuilt from a configuration context, and with
     * density 3.0 scaledDensity becomes 3.0 instead of 3.9. This check runs on every call.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources = getAct().createConfigurationContext(configuration).getResources();
            displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
        }
        return resources;
    }

    public void preCreateWelcomeBgDrawable() {
        boolean isPortrait = LauncherStats.isPortrait(getAct());
        // Channels containing "google" or "foreign" use the centred drawables; orientation then
        // picks the portrait variant or the landscape one, whose name ends in 2.
        boolean isGoogle = UserApp.curApp().getAppChannel().contains("google") || UserApp.curApp().getAppChannel().contains("foreign");
        int resId;
        if (!isGoogle) {
            if (isPortrait) {
                resId = R.drawable.drawable_welcome;
            } else {
                resId = R.drawable.drawable_welcome2;
            }
        } else {
            if (isPortrait) {
                resId = R.drawable.drawable_welcome_center;
            } else {
                resId = R.drawable.drawable_welcome_center2;
            }
        }
        welcomeBgDrawable = getResources().getDrawable(resId);
    }

    @Override
    public void removeWeclomeBg() {
        UserApp.LogD(TAG, "removeWeclomeBg");
        // The overlay stays until loading is complete, so callers that arrive earlier must call
        // this again afterwards to remove it.
        if (!LauncherStats.getAppLoadingComplete()) {
            return;
        }
        if (welcomeBgView != null && welcomeBgView.getParent() != null) {

            if (welcomeBgView.getParent() instanceof ViewGroup) {
                // Clears the window background of the current activity so nothing remains behind
                // once the overlay is gone.
                Context context = AppConfig.getInstance().getCurrentContext();
                if (context instanceof Activity) {
                    Window window = ((Activity) context).getWindow();
                    window.setBackgroundDrawable(null);
                }
                // A 100 ms fade to fully transparent, kept by fillAfter, runs first; the view is
                // detached 150 ms later so the fade finishes before removal.
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(100);// set animation time
                animation.setFillAfter(true);
                welcomeBgView.startAnimation(animation); // start animation
                final ImageView fadingView = welcomeBgView;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Checked again because the view may have been detached during the 150 ms
                        // delay; the field is cleared only if no new overlay replaced it.
                        if (fadingView.getParent() != null) {
                            if (fadingView.getParent() instanceof ViewGroup) {
                                fadingView.clearAnimation();
                                ((ViewGroup) fadingView.getParent()).removeView(fadingView);
                                fadingView.setBackground(null);
                                if (welcomeBgView == fadingView) {
                                    welcomeBgView = null;
                                }
                                UserApp.LogD(TAG, "removeWeclomeBg2");
                            }
                        }
                    }
                }, 150);
            }
        }
    }

    /**
     * A null callback does nothing, and a granted storage permission answers true at once;
     * otherwise a request with code 9911 for WRITE_EXTERNAL_STORAGE is started, and its result
     * returns through onRequestPermissionsResult.
     */
    public void checkCameraAlbumPermission(final PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        if (StoragePermission.isGranted(getAct())) {
            callback.onResult(true);
            return;
        }
        albumPermissionHelper = new PermissionHelper(getAct(), new PermissionRequest() {
            @Override
            public int getRequestCode() {
                return 9911;
            }

            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }

            @Override
            public void onGranted() {
                callback.onResult(true);
            }

            @Override
            public void onDenied() {
                Logger2.d(TAG, "requestPermissionsFail");
                callback.onResult(false);
                // Denied permanently: offer to open the app settings
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getAct(), getPermissions()[0])) {
                    DialogHelper.getInstance().showSettingsDialog(getAct(),
                            UserApp.curApp().getString(com.common.common.interior.R.string.apply_permission),
                            UserApp.curApp().getString(com.common.common.interior.R.string.setting_camera_permission),
                            UserApp.curApp().getString(com.common.common.interior.R.string.to_setting),
                            (dialog, which) -> {
                                AppIdProvider.openAppSettings();
                            },
                            (dialog, which) -> dialog.dismiss());
                }
            }
        });
        albumPermissionHelper.request();
    }

    public void setMultipleTouchEnabled(boolean enable) {
    }

    public void setWelcomeImageViewVisibility(int visibility) {
        // Visibility changes only when GameActHelper.delayPlayInterstital returns true; otherwise
        // this call does nothing.
        if (GameActHelper.delayPlayInterstital()) {
            if (welcomeBgView != null) {
                welcomeBgView.setVisibility(visibility);
            }
        }
    }

    public void onHomeKeyEvent() {
        // The home, long-home and recent-apps handlers share this rule: an interstitial is
        // requested unless the ads helper reports that none should play.
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    public void onLongHomeKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    public void onRecentAppsKeyEvent() {
        if (!AdsManagerHelper.getInstance().isNoPlayInterstitial()) {
            AdsManagerHelper.getInstance().willShowInterstitial();
        }
    }

    /**
     * 监听系统广播，获得三个触摸键事件
     */
    private final BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        public String SYSTEM_REASON = "reason";
        public String SYSTEM_HOME_KEY = "homekey";
        public String SYSTEM_HOME_KEY_LONG = "assist";
        public String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The system reason extra "homekey" is routed to onHomeKeyEvent and "assist" to
            // onLongHomeKeyEvent, compared without regard to case; an empty or missing reason is
            // ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (!TextUtils.isEmpty(reason)) {
                    UserApp.LogD(TAG, String.format("广播, action:%s, reason:%s", action, reason));
                    if (reason.compareToIgnoreCase(SYSTEM_HOME_KEY) == 0) {
                        onHomeKeyEvent();
                    } else if (reason.compareToIgnoreCase(SYSTEM_HOME_KEY_LONG) == 0) {
                        onLongHomeKeyEvent();
                    } else {
                        reason.compareToIgnoreCase(SYSTEM_RECENT_APPS);
                    }
                }

            }
        }
    };

    /**
     * Shown heights are stored through GameActHelper; hidden events are only logged.
     */
    private KeyboardHelper.KeyboardStatusListener onKeyBoardStatusChangeListener = new KeyboardHelper.KeyboardStatusListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            UserApp.LogD("COM-KeyboardHelper", "虚拟按键显示了:" + keyboardHeight);
            GameActHelper.setKeyBoardHeight(keyboardHeight);
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            UserApp.LogD("COM-KeyboardHelper", "虚拟按键隐藏了:" + keyboardHeight);
        }
    };

    /**
     * Returns an empty string for every action and parameter set.
     */
    public String commonCallbackByMap(String action, HashMap<String, Object> params) {
        return "";
    }

    public String commonCallbackByList(String action, List<Map<String, String>> params) {
        return "";
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // AppConfig restores its own state after the framework restores the view state.
        AppConfig.getInstance().onRestoreState();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AdsManagerHelper.getInstance().onTrimMemory(level);
    }

    @Override
    public void onDetachedFromActivity() {
        // Pairs with the registration in initFeature, so the monitor stops calling this activity's
        // callback.
        ForeBackgroundMonitor.getInstance(getAct().getApplicationContext()).removeCallback(foreBackgroundCallback);
    }

    public static void showFeedback(Context context) {
        LauncherStats.showFeedback(context);
    }

    public static void showCommentForResult(Activity context) {
        // The local CommentType defaults to 0, and the online value is parsed with 1 as the second
        // argument; in-app review runs only when both are 1, otherwise LauncherStats.showComment
        // runs and the event is reported only if it returns true.
        int commentType = LocalConfig.getInt("CommentType", 0);
        int onlineCommentType = Encoder.parseInt(LauncherStats.getOnlineConfigParams("CommentType"), 1);
        UserApp.LogD(TAG, "commentType:" + commentType + ",commentTypeOnline:" + onlineCommentType);
        if (commentType == 1 && onlineCommentType == 1) {
            GameActHelper.inAppReviewStatic();
            EventReporter.onCommentShown();
        } else {
            if (LauncherStats.showComment(context)) {
                EventReporter.onCommentShown();
            }
        }
    }

}
