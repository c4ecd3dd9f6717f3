package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Android always has a default uncaught-exception handler; the test JVM has none. This gives it one
 * (printing the stack) before any test, so CrashHandler hands on to it and never ends the JVM.
 */
public class KeepJvmAlive extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
        }
    }
}
