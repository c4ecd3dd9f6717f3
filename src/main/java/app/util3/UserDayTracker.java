package app.util3;

import config.AppConfig;

/**
 * The user's age for statistics, counted from the first launch: user_day is the calendar day
 * (1 on the first day) and user_24h the 24-hour period (1 in the first 24 hours). Both go with
 * events during the user's first 30 launch days.
 */
public class UserDayTracker {
    private static final UserDayTracker INSTANCE = new UserDayTracker();
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static UserDayTracker getInstance() {
        return INSTANCE;
    }

    public boolean shouldRecord(int launchDays) {
        return launchDays > 0 && launchDays <= 30;
    }

    public int getUserDay(int launchDays) {
        return app.util.DateUtils.daysBetween(firstLaunch(), System.currentTimeMillis()) + 1;
    }

    public int getUser24h(int launchDays) {
        return (int) ((System.currentTimeMillis() - firstLaunch()) / DAY) + 1;
    }

    private static long firstLaunch() {
        return AppInstallInfo.getInstance().getFirstLaunchTime(AppConfig.getContext());
    }
}
