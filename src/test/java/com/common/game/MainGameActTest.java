/*
 * Robolectric tests of the game screen activity, each reading one behaviour from what it leaves
 * behind: log lines, the top view under the content view, dialogs, started intents and app-wide
 * singletons. launch resets two static switches before building and setting up a new activity, and
 * forgetStartedFramework clears the process-wide SdkManager instance afterwards, so no test sees
 * another's state. Most checks advance the main looper first, since much of the effect is posted
 * to it.
 */
package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.common.LauncherStats;
import com.common.common.UserApp;
import com.common.common.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.manager.SdkManager;
import app.util3.NotchScreenHelper;
import config.AppConfig;
import device.DeviceInfo;
import session.SessionTracker;

@RunWith(RobolectricTestRunner.class)
public class MainGameActTest {
    private ActivityController<MainGameAct> controller;
    private MainGameAct act;

    /** One process starts the framework once: each test's app gets a fresh one. */
    @After
    public void forgetStartedFramework() {
        // The field is private, so reflection clears it; the next test then starts with no
        // instance.
        ReflectionHelpers.setStaticField(SdkManager.class, "instance", null);
    }

    @Before
    public void launch() {
        // Both values are static and would carry over from an earlier test: loading starts
        // incomplete, which keeps the welcome overlay until onGameLoaded, and the game handles the
        // back key.
        LauncherStats.setAppLoadingComplete(false);
        MainGameAct.isGameManageBackKey = true;
        controller = Robolectric.buildActivity(MainGameAct.class).setup();
        act = controller.get();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.tag.equals(tag) && item.msg.contains(text));
    }

    private ImageView overlay() {
        ViewGroup content = act.findViewById(android.R.id.content);
        // The last child is drawn on top; any other view there, or an empty content view, gives
        // null, meaning the overlay is gone.
        View top = content.getChildAt(content.getChildCount() - 1);
        return top instanceof ImageView ? (ImageView) top : null;
    }

    @Test
    public void launchShowsWelcomeOverlayUntilTheGameHasLoaded() throws InterruptedException {
        assertNotNull(overlay());
        assertNotNull(overlay().getBackground());
        assertSame(act, DeviceInfo.getInstance().getWelcomeView());
        assertTrue(logged("COM-GameEngine", "init MainGameAct"));

        // Removal asked for while loading is incomplete must leave the overlay, even after 300 ms
        // of looper time.
        act.removeWeclomeBg();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNotNull("kept while loading", overlay());

        // the engine's first scene: the game-start phase removes the overlay
        act.onGameLoaded();
        // At most 500 rounds of 50 ms looper time plus a 20 ms real sleep for other threads, so 25
        // s of looper time and about 10 s of wall time, ending once the overlay is gone.
        for (int i = 0; i < 500 && overlay() != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNull(overlay());
        assertTrue(logged("COM-MainGameAct", "removeWeclomeBg2"));
    }

    @Test
    public void aNewOverlayReplacesTheOneShownAndIsTheOneRemovedLater() {
        ImageView first = overlay();
        // While loading, the replaced overlay is detached at once: no looper time passes before it
        // is checked.
        act.addWelcomeImageView(); // still loading
        assertNull("replaced while loading", first.getParent());
        LauncherStats.setAppLoadingComplete(true);
        ImageView second = overlay();
        // Once loading is complete, the replaced overlay stays until 300 ms of looper time let it
        // fade, and the newest stays on top.
        act.addWelcomeImageView(); // loaded: the one shown fades out
        ImageView third = overlay();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull("replaced once loaded", second.getParent());
        assertSame(third, overlay());
        act.removeWeclomeBg();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(overlay());
    }

    @Test
    public void goingToBackgroundReportsAndShowsAnInterstitialWhenAllowed() {
        assertTrue(AppConfig.getInstance().isForeground());
        // Stopping clears the foreground flag and, with interstitials allowed, logs the HomeKey
        // interstitial line.
        controller.pause().stop();
        assertFalse(AppConfig.getInstance().isForeground());
        assertTrue(logged("HomeKey", "即将显示插屏广告"));
        // The active duration must not change over 5 s of looper time after stop, so session time
        // pauses in the background.
        String active = SessionTracker.getInstance().getActiveDuration();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("session paused", active, SessionTracker.getInstance().getActiveDuration());

        ShadowLog.clear();
        controller.restart().resume();
        // With interstitials disallowed, the next stop logs a different HomeKey reason and no
        // interstitial line.
        UserApp.setAllowShowInter(false);
        controller.pause().stop();
        assertTrue(logged("HomeKey", "切入后台原因来自应用自身"));
        assertFalse(logged("HomeKey", "即将显示插屏广告"));
    }

    @Test
    public void gameManagesTheBackKey() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back is consumed because launch set isGameManageBackKey; volume up is passed on.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(act.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // With back presses forbidden, back is still reported handled and does not finish the
        // activity.
        act.setForbiddenBackPress(true);
        assertTrue(act.dispatchKeyEvent(back));
        assertFalse(act.isFinishing());
    }

    @Test
    public void windowFocusReachesTheFrameworkAndReleaseDestroysIt() {
        act.onWindowFocusChanged(true);
        assertTrue(logged("InitCoordinator", "onWindowFocusChanged finished"));
        // Releasing SdkManager destroys AppInitCore's resources; the After hook then clears the
        // released instance.
        SdkManager.getInstance().release();
        assertTrue(logged("COM-AppInitCore", "AppInitCore resources fully destroyed"));
    }

    @Test
    public void exitDialogCancelStaysConfirmExits() {
        act.showExitGame();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(act.isFinishing());

        act.showExitGame();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.exit_dialog_exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(act.isFinishing());
        // UserApp's doAppExit line is checked only after the finishing activity is destroyed.
        controller.pause().stop().destroy();
        assertTrue(logged("COM-UserApp", "doAppExit"));
    }

    @Test
    public void albumPermissionGranted() {
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Boolean[] result = {null};
        act.checkCameraAlbumPermission(granted -> result[0] = granted);
        // A granted permission answers TRUE before the call returns, as no looper time passes
        // before the check.
        assertEquals(Boolean.TRUE, result[0]);
    }

    @Test
    public void albumPermissionRefusedOffersSettings() {
        Boolean[] result = {null};
        act.checkCameraAlbumPermission(granted -> result[0] = granted);
        assertNull(result[0]);
        // Without the permission nothing is answered yet and a request goes out with code 9911.
        assertEquals(9911, shadowOf(act).getLastRequestedPermission().requestCode);
        // A denial under that same code answers FALSE and leaves an alert dialog whose positive
        // button opens this app's details page in Settings.
        act.onRequestPermissionsResult(9911, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.FALSE, result[0]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(act.getApplication()).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(act.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void keyboardHeightReachesTheGame() {
        // the keyboard takes the lower half of the window's visible frame
        int height = act.getResources().getDisplayMetrics().heightPixels;
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(height / 2);
        act.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
        // Expected height is window height minus visible height; with 801 px that is 801 - 400 =
        // 401, as integer halving rounds down.
        assertTrue(logged("COM-GameEngine", "setKeyBoardHeight(" + (height - height / 2) + ")"));
    }

    @Test
    public void feedbackAndCommentOpenTheirScreens() {
        MainGameAct.showFeedback(act);
        Intent feedback = shadowOf(act).getNextStartedActivity();
        assertEquals("com.common.activity.FeedbackActivity", feedback.getComponent().getClassName());

        // The comment screen is started for a result with a market URI built from the package
        // name.
        MainGameAct.showCommentForResult(act);
        Intent store = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("market://details?id=" + act.getPackageName(), store.getDataString());
    }

    @Test
    public void gameSurfacesBelongToTheScreen() {
        assertSame(act, act.getGameGLSurfaceView().getContext());
        assertSame(act, act.getJSSurfaceView().getContext());
        assertSame(act, act.getU3dFrameLayout().getContext());
    }

    @Test
    public void notchIsMeasuredOnTheGameScreen() {
        NotchScreenHelper notch = NotchScreenHelper.getInstance(act);
        // The default display has no cutout, so the height is 0, no info is built and
        // app_notch_info returns the empty default.
        assertEquals(0, notch.getNotchHeight());
        assertNull("no cutout, no info", notch.getNotchInfo());
        assertEquals("nothing kept without a cutout", "", SharedPreferencesUtil.getInstance().getString("app_notch_info", ""));
    }
}
