/*
 * The app's work manager: one worker pool for named background tasks. startWorkManager builds the
 * pool, logs through the callback and uploads the pool's thread info once; submit runs a task on
 * the pool (started on first use if needed); getScheduler gives a new single-thread scheduler.
 */
package work;

import android.content.Context;

import callback.WorkThreadCallback;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final String TAG = "COM-TaskExecutor";
    private static ThreadPoolExecutor pool;
    private static String managerId = "0";
    private static WorkThreadCallback callback;

    public static void startWorkManager(Context context, String id, WorkThreadCallback workCallback) {
        ThreadPoolExecutor executor;
        synchronized (TaskExecutor.class) {
            managerId = id;
            callback = workCallback;
            executor = pool();
        }
        workCallback.printLog(TAG, "work manager " + id + " started in " + context.getPackageName());
        HashMap<String, Object> info = new HashMap<>();
        info.put("wm_id", id);
        info.put("core_threads", executor.getCorePoolSize());
        info.put("active_threads", executor.getActiveCount());
        info.put("queued_tasks", executor.getQueue().size());
        info.put("completed_tasks", executor.getCompletedTaskCount());
        workCallback.upload(info);
    }

    public static void submit(NamedTask task) {
        pool().execute(() -> {
            Thread thread = Thread.currentThread();
            String poolName = thread.getName();
            thread.setName(task.name);
            try {
                task.execute();
            } catch (RuntimeException e) {
                WorkThreadCallback cb = callback;
                if (cb != null) cb.printLog(TAG, "task " + task.name + " failed: " + e);
            } finally {
                thread.setName(poolName);
            }
        });
    }

    /** Runs plain background work on the pool (the ad SDK managers' thread-pool calls). */
    public static void runOnThreadPool(Runnable runnable) {
        pool().execute(runnable);
    }

    public static ScheduledExecutorService getScheduler(String name) {
        String threadName = "cmwm-scheduler" + (name.isEmpty() ? "" : "-" + name);
        return Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, threadName));
    }

    private static synchronized ThreadPoolExecutor pool() {
        if (pool == null) {
            int size = Math.max(2, Runtime.getRuntime().availableProcessors());
            pool = new ThreadPoolExecutor(size, size, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "cmwm-" + managerId);
                thread.setDaemon(true);
                return thread;
            });
            pool.allowCoreThreadTimeOut(true);
        }
        return pool;
    }
}
