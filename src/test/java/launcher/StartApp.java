/*
 * The start command's launcher (README "Start"): it plays the host, Android, under Robolectric
 * and nothing more. It starts the back-end stand-in (LocalBackend) that the app's base URLs point
 * at, creates the Application named in the manifest, idles the loopers while the start-up phases
 * run, starts the launcher activity when the manifest has one, plays the engine on the game screen
 * (GameBridge.initCommonView, then GameBridge.onGameLoaded, which calls SdkManager.start(), i.e.
 * AppInitCore.startGameInit; SdkManager.start() itself while no activity shows), prints the app's
 * log as it goes and the events the statistics server got, and writes a PNG of the window to
 * target/ when an activity shows. Not a test: run it by name.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.manager.SdkManager;

import bridge.GameBridge;

import java.io.FileOutputStream;
import java.time.Duration;

import localserver.Await;
import localserver.LocalBackend;
import localserver.StatisticsEndpoints;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        LocalBackend backend = LocalBackend.start();
        System.out.println("== host: back-end stand-in at " + backend.url());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== host: created " + app.getClass().getName());
        Await.onWifi(app);
        idleUntil("Pre-game init items completed", 30000);
        idleUntil("All async init items completed", 30000);

        Activity activity = null;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch != null) {
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
            controller.windowFocusChanged(true);
            activity = controller.get();
            System.out.println("== host: started " + launcher.getName());
            idle(1000);
        }

        // the engine's part: its view is up (initCommonView), then its first scene has loaded (the
        // game screen hands this to SdkManager.start())
        System.out.println("== host: game start");
        if (activity instanceof GameBridge) {
            ((GameBridge) activity).initCommonView();
            idle(1000);
            ((GameBridge) activity).onGameLoaded();
        } else {
            SdkManager.getInstance().start();
        }
        idleUntil("Game start init items completed", 30000);
        idle(1000);

        if (activity != null) {
            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-window.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== host: window " + bitmap.getWidth() + "x" + bitmap.getHeight() + " written to target/start-window.png");
        }
        Await.until("events at the statistics server", 60000, () -> !StatisticsEndpoints.events(backend, StatisticsEndpoints.EVENTS).isEmpty());
        for (JSONObject event : StatisticsEndpoints.events(backend, StatisticsEndpoints.EVENTS)) {
            System.out.println("== host: statistics server got " + event.optString("_event_name") + " " + event.optJSONObject("properties"));
        }
        System.out.println("== host: done");
    }

    private static void idleUntil(String logText, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(logText))) {
                return;
            }
            Thread.sleep(20);
        }
        System.out.println("== host: timed out waiting for \"" + logText + "\"");
    }

    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // the main looper's clock goes on with the wall clock, so delayed work runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
