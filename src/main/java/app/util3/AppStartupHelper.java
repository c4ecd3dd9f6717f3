/*
 * Start-up steps of the statistics: init records, at the first start, that the app was launched
 * for the first time and with which version it was installed (the reports read both later);
 * initLate logs what start-up found once statistics run.
 */
package app.util3;

import android.app.Application;

public class AppStartupHelper {
    private static final String TAG = "COM-AppStartupHelper";

    public static void init(Application app) {
        AppInstallInfo.getInstance().checkFirstLaunch(app);
        AppInstallInfo.getInstance().getInstallVersion(app);
    }

    public static void initLate(Application app) {
        Logger2.info(TAG, "statistics started: first launch " + AppInstallInfo.getInstance().checkFirstLaunch(app)
                + ", installed version " + AppInstallInfo.getInstance().getInstallVersion(app)
                + ", first launch at " + AppInstallInfo.getInstance().getFirstLaunchTime(app));
    }
}
