/*
 * The launch counts as the statistics read them; the counting itself is LauncherStats'.
 */
package app.util3;

import android.app.Application;

import com.common.common.LauncherStats;

public class LaunchCounter {
    private static final LaunchCounter INSTANCE = new LaunchCounter();

    public static LaunchCounter getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        LauncherStats.getUserLauncherCount();
    }

    public boolean isFirstInLife() {
        return LauncherStats.isFirstLauncherInLife();
    }

    public boolean isFirstToday() {
        return LauncherStats.isFirstLauncherEveryDay();
    }

    public int getLaunchCount() {
        return LauncherStats.getUserLauncherCount();
    }
}
