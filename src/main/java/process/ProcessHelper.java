/*
 * Notes which process the app code runs in, at start-up, and logs it.
 */
package process;

import android.app.Application;

import app.util3.Logger2;

public class ProcessHelper {
    public static void init() {
        Logger2.info("COM-ProcessHelper", "running in process " + Application.getProcessName());
    }
}
