/*
 * The base of the game screen. onCreate runs the onPreCreate hook before the framework creates the
 * activity, then registers the screen with DeviceInfo as the welcome and current view and shows
 * the welcome overlay. The first window focus tells the start-up framework (one of the two signals
 * it waits for), and the engine's first-scene signal marks loading complete and runs the game-start
 * phase, which removes the overlay. onDestroy runs the onDetachedFromActivity hook.
 */
package base;

import android.app.Activity;
import android.os.Bundle;

import app.manager.SdkManager;
import bridge.GameBridge;
import com.common.common.LauncherStats;
import device.DeviceInfo;
import welcome.WelcomeView;

public abstract class BaseGameAct extends Activity implements WelcomeView, GameBridge {
    private boolean focusSignalled;

    public Activity getAct() {
        return this;
    }

    public void onPreCreate() {
    }

    /** Ends the game screen. */
    public void finishAct() {
        finish();
    }

    public void onDetachedFromActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPreCreate();
        super.onCreate(savedInstanceState);
        DeviceInfo.getInstance().setWelcomeView(this);
        DeviceInfo.getInstance().setCurrentView(this);
        addWelcomeImageView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !focusSignalled) {
            focusSignalled = true;
            SdkManager.getInstance().notifyWindowFocusChanged();
        }
    }

    /** The engine's signal that its first scene has loaded: loading is complete, the game starts. */
    public void onGameLoaded() {
        LauncherStats.setAppLoadingComplete(true);
        SdkManager.getInstance().start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onDetachedFromActivity();
        DeviceInfo.getInstance().clearView(this);
    }
}
