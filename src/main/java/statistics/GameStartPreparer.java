package statistics;

/** Before the game starts, the start-up events the SDK holds are sent. */
public class GameStartPreparer {
    public static void prepare() {
        StatisticHelper.flushEventQueue();
        StatisticHelper.flushAdsQueue();
    }
}
