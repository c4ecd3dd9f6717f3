/*
 * The main thread's handler, shared by the code that posts work to the UI thread.
 */
package app.util3;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHolder {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
