package statistics;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The one background thread on which statistics work that must not block the caller runs. */
public class StatisticExecutor {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "StatisticExecutor");
        t.setDaemon(true);
        return t;
    });

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
