/*
 * Runs application start-up work in phases: onCreate items on the caller's thread, then base,
 * async and pre-game items on a dedicated HandlerThread, and later game-start items posted to that
 * same thread. For each synchronous phase, a registrar fills the shared initItems list through
 * addInitItem. runInitItems then runs the list in order, and the list is cleared before the next
 * phase. Async items go into an immediate list and a deferred list and are submitted to a
 * fixed-size pool. Each finished async item opens a per-class latch that dependent items wait on,
 * and the last item to finish shuts the pool down. After the pre-game phase the coordinator is
 * told that core init is done, and after game-start the core thread quits itself.
 */
package app.init;

import app.util.DebugConfig;
import app.util.LogUtils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AppInitCore {
    private static volatile AppInitCore instance;
    /**
     * Shared work list for the current synchronous phase; registrars append through addInitItem,
     * and the list is cleared between phases so items from one phase are not run again in the
     * next.
     */
    private final List<InitItem> initItems = Collections.synchronizedList(new ArrayList<>(16));
    /**
     * Filled by AsyncInitRegistrarImpl during startAsyncExecutor, read by index from the
     * submitting code, and cleared when the pool shuts down.
     */
    private final List<InitItem> deferredAsyncItems = Collections.synchronizedList(new ArrayList<>());
    private final List<InitItem> immediateAsyncItems = Collections.synchronizedList(new ArrayList<>());
    private final InitCoordinator coordinator = new InitCoordinator();
    /**
     * One latch per finished async item class. Whichever side touches a class first creates the
     * latch via putIfAbsent: a finishing item counts it down and a dependent waits on it, so it
     * does not matter which of them arrives first.
     */
    private final ConcurrentHashMap<Class<?>, CountDownLatch> itemLatches = new ConcurrentHashMap<>();
    private ThreadPoolExecutor executor;
    private HandlerThread coreThread;
    private volatile Handler coreHandler;
    /**
     * Guards init against re-entry; it is set before the core work is posted and reset when
     * runCoreInit ends, so an init call made in that window returns without doing anything.
     */
    private volatile boolean initializing = false;
    private InitRegistrar registrar;
    /**
     * Copied from DebugConfig when the instance is built; when true, items are timed and logged,
     * and a failing synchronous item is rethrown instead of only being logged.
     */
    private boolean debugEnabled = DebugConfig.debugEnabled;

    // ====================== 构造与生命周期 ======================
    public AppInitCore() {
        // init and startGameInit both post to coreHandler, so the handler has to exist before
        // either of them is called.
        startCoreThread(); // 初始化时立即启动核心线程
    }

    /**
     * 启动异步执行器
     */
    private void startAsyncExecutor(InitRegistrar initRegistrar) {
        // 1. 先完成异步项注册
        initRegistrar.regAsyncInitItem(new AsyncInitRegistrarImpl());

        // 2. 线程池初始化（根据立即项数量动态调整）
        int coreSize;
        // This is read only after regAsyncInitItem returns, because the pool size depends on how
        // many immediate items were registered.
        int immediateCount = immediateAsyncItems.size();
        int availableProcessors = Runtime.getRuntime().availableProcessors();

        // Example: 3 immediate items on 4 cores give max(3,4)=4, then min(4,8)=4; 12 immediate
        // items on 4 cores give 12, capped to 8; with no immediate items the size is simply the
        // core count, and the cap of 8 does not apply.
        if (immediateCount > 0) {
            coreSize = Math.max(immediateCount, availableProcessors);
            coreSize = Math.min(coreSize, 8);
        } else {
            coreSize = availableProcessors;
        }

        // Names threads AppInit-Async-1, AppInit-Async-2 and so on, all at maximum Java priority.
        ThreadFactory threadFactory = new ThreadFactory() {
            private int count = 0;
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "AppInit-Async-" + (++count));
                thread.setPriority(Thread.MAX_PRIORITY);
                return thread;
            }
        };

        // Core and maximum sizes are equal and the queue is unbounded, so extra submissions wait
        // in the queue rather than adding threads beyond coreSize.
        executor = new ThreadPoolExecutor(
                coreSize, coreSize, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadFactory
        );
        // With core timeout allowed, idle threads exit after 30 seconds even if shutdownExecutor
        // is never reached.
        executor.allowCoreThreadTimeOut(true);
        // All coreSize threads are started now, before any item is submitted.
        executor.prestartAllCoreThreads();

        // 3. 提交任务执行
        runAsyncItems();
    }

    /**
     * 关闭线程池（非阻塞，快速释放资源）
     */
    private void shutdownExecutor() {
        // Returns early if the pool was never built or is already shutting down, so repeated calls
        // have no effect.
        if (executor == null || executor.isShutdown()) return;

        // 1. 快速触发关闭（非阻塞）
        executor.shutdown();
        InitLog.logInfo("COM-AppInitCore", "Async executor shutdown initiated");

        // 2. 清理任务相关资源
        deferredAsyncItems.clear();
        immediateAsyncItems.clear();
        itemLatches.clear(); // 清理依赖标记
    }

    private void startCoreThread() {
        // Runs at Android's urgent-audio priority; every phase after onCreate executes on this
        // thread.
        coreThread = new HandlerThread("AppInit-Core-Thread", Process.THREAD_PRIORITY_URGENT_AUDIO);
        coreThread.start();
        // The handler is bound to the new thread's looper, so everything posted through it runs
        // one at a time on that thread.
        coreHandler = new Handler(coreThread.getLooper());
        // The coordinator is given the same handler so that its final push can be routed to this
        // thread.
        coordinator.setCoreHandler(coreHandler);
    }

    // ====================== 初始化流程 ======================
    public void init(InitRegistrar initRegistrar) {
        // A call made while a previous init is still running returns at once; once runCoreInit
        // finishes, the flag is cleared and init can proceed again.
        if (initializing) return;
        // Kept for the game-start phase, which asks this registrar for items through
        // regOnGameStartInitItem.
        registrar = initRegistrar;
        initializing = true;

        // 立即执行onCreate相关初始化
        runOnCreateInit(initRegistrar);

        // 提交核心初始化任务到核心线程
        coreHandler.post(() -> runCoreInit(initRegistrar));
    }

    // ====================== 初始化项执行逻辑 ======================
    private void runInitItems() {
        // The size is re-read on every pass, so an item that adds items through addInitItem while
        // the loop runs causes those items to run too.
        for (int i = 0; i < initItems.size(); i++) {
            InitItem item = initItems.get(i);
            try {
                if (debugEnabled) {
                    long start = System.currentTimeMillis();
                    item.run();
                    long end = System.currentTimeMillis();
                    InitLog.logInfo("COM-AppInitCore", "Init item [" + (i + 1) + "/" + initItems.size() + "] " + item + " completed in " + (end - start) + "ms");
                } else {
                    item.run();
                }
            } catch (Exception e) {
                // Outside debug mode a failing item is logged and the loop moves on to the next
                // one; in debug mode the wrapped exception ends the whole phase.
                LogUtils.logException(e);
                if (debugEnabled) {
                    throw new RuntimeException("Init item " + item.getClass().getSimpleName() + " failed: " + e.getMessage(), e);
                }
            }
        }
    }

    private void runGameStartInit() {
        try {
            // Starts from an empty list so that items left over from an earlier phase do not run
            // again.
            initItems.clear();
            // This registrar wraps each added item in a DeferredInitItem before handing it to
            // addInitItem.
            GameStartRegistrar reg = new GameStartRegistrar(this);
            registrar.regOnGameStartInitItem(reg);
            runInitItems();
            InitLog.logInfo("COM-AppInitCore", "Game start init items completed");
        } catch (Exception e) {
            LogUtils.logException(e);
            if (debugEnabled) {
                throw new RuntimeException("Game start initialization failed", e);
            }
        } finally {
            // Runs whether or not game-start succeeded: it clears the list and posts
            // quitCoreThread, which queues behind any work already on the core thread.
            clearInitItemsOnHandler();
        }
    }

    private void runCoreInit(InitRegistrar initRegistrar) {
        try {
            // 1. 基础初始化项
            initRegistrar.regBaseInitItem(this);
            // Base items run on the core thread before any async work is registered.
            runInitItems();
            InitLog.logInfo("COM-AppInitCore", "Base init items completed successfully");

            // 2. 启动异步执行器
            startAsyncExecutor(initRegistrar);
            // Base items stay in the list until the async items have been submitted; clearing here
            // keeps them out of the pre-game run.
            initItems.clear();

            // 3. 游戏前初始化项
            initRegistrar.regPreWithGameInitItem(this);
            runInitItems();
            InitLog.logInfo("COM-AppInitCore", "Pre-game init items completed successfully");

            // 4. 通知协调器初始化完成
            coordinator.onCoreInitDone();
        } catch (Exception e) {
            LogUtils.logException(e);
            // The rethrow happens only in debug mode; otherwise the failure is only logged and the
            // core thread carries on.
            if (debugEnabled)
                throw new RuntimeException("Core initialization failed, exception:" + e.getMessage());
        } finally {
            // Cleared in finally so that a failed run does not block a later init call.
            initializing = false;
        }
    }

    // ====================== 异步任务执行逻辑 ======================
    private void runAsyncItems() {
        int immediateTotal = immediateAsyncItems.size();
        int deferredTotal = deferredAsyncItems.size();
        // Example: 2 immediate items and 3 deferred items give a total of 5, and the item whose
        // finish brings finishedCount to 5 shuts the pool down.
        int totalItems = immediateTotal + deferredTotal;

        // With nothing registered, the already started pool is shut down at once.
        if (totalItems == 0) {
            shutdownExecutor();
            return;
        }

        AtomicInteger finishedCount = new AtomicInteger(0);

        Runnable immediateTask = createImmediateTask(immediateTotal, finishedCount, totalItems);
        Runnable deferredTask = createDeferredTask(deferredTotal, finishedCount, totalItems);

        // Immediate items are queued first, so they sit ahead of deferred ones in the FIFO queue;
        // in both branches deferredTask runs straight afterwards, without waiting for the
        // immediate items to finish.
        if (immediateTotal > 0) {
            immediateTask.run();
            deferredTask.run();
        } else {
            deferredTask.run();
        }
    }

    @NonNull
    private Runnable createDeferredTask(int deferredTotal, AtomicInteger finishedCount, int totalItems) {
        AtomicBoolean deferredStarted = new AtomicBoolean(false);
        return () -> {
            // deferredTotal of zero makes the task a no-op, and the flag checked with compareAndSet
            // makes it submit the deferred items at most once, even if it is run again or from two
            // threads.
            if (deferredTotal == 0 || deferredStarted.get()) return;
            if (!deferredStarted.compareAndSet(false, true)) return;

            for (int i = 0; i < deferredAsyncItems.size(); i++) {
                final int index = i;
                final InitItem item = deferredAsyncItems.get(index);
                // index and deferredTotal are captured for the progress log only; completion is
                // decided by the shared finishedCount.
                executor.submit(() -> runDeferredItem(index, deferredTotal, item, finishedCount, totalItems));
            }
        };
    }

    /**
     * Unlike the deferred task, this one has no run-once guard, so each run submits every
     * immediate item.
     */
    private Runnable createImmediateTask(int immediateTotal, AtomicInteger finishedCount, int totalItems) {
        return () -> {
            for (int i = 0; i < immediateAsyncItems.size(); i++) {
                final int index = i;
                final InitItem item = immediateAsyncItems.get(index);
                executor.submit(() -> runImmediateItem(index, immediateTotal, item, finishedCount, totalItems));
            }
        };
    }

    /**
     * Runs on a pool thread; an exception from the item is logged and does not stop the other
     * items.
     */
    private void runDeferredItem(int index, int deferredTotal, InitItem item, AtomicInteger finishedCount, int totalItems) {
        try {
            if (debugEnabled) {
                long start = System.currentTimeMillis();
                InitLog.logInfo("COM-AppInitCore", "Deferred async init item [" + (index + 1) + "/" + deferredTotal + "] " + item + " start run~~");
                item.run();
                long end = System.currentTimeMillis();
                InitLog.logInfo("COM-AppInitCore", "Deferred async init item [" + (index + 1) + "/" + deferredTotal + "] " + item + " completed in " + (end - start) + "ms");
            } else {
                item.run();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            // The latch for this item's runtime class is opened even when run threw, so dependents
            // waiting on the class resume instead of waiting out their timeout.
            openLatch(item.getClass());

            // Only the thread whose increment equals totalItems shuts the pool down, which happens
            // once, after every item in both lists has finished.
            if (finishedCount.incrementAndGet() == totalItems) {
                shutdownExecutor();
                InitLog.logInfo("COM-AppInitCore", "All async init items completed, executor shutdown automatically");
            }
        }
    }

    /**
     * Follows the same completion steps as runDeferredItem and shares the same finishedCount, so
     * the count spans both lists.
     */
    private void runImmediateItem(int index, int immediateTotal, InitItem item, AtomicInteger finishedCount, int totalItems) {
        try {
            if (debugEnabled) {
                long start = System.currentTimeMillis();
                InitLog.logInfo("COM-AppInitCore", "Immediate async init item [" + (index + 1) + "/" + immediateTotal + "] " + item + " start run~~");
                item.run();
                long end = System.currentTimeMillis();
                InitLog.logInfo("COM-AppInitCore", "Immediate async init item [" + (index + 1) + "/" + immediateTotal + "] " + item + " completed in " + (end - start) + "ms");
            } else {
                item.run();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            // Opens the latch for the item's runtime class, just as runDeferredItem does.
            openLatch(item.getClass());

            if (finishedCount.incrementAndGet() == totalItems) {
                shutdownExecutor();
                InitLog.logInfo("COM-AppInitCore", "All async init items completed, executor shutdown automatically");
            }
        }
    }

    /**
     * Counts down the latch of a finished item's class; putIfAbsent returns the latch a waiter
     * may already be holding.
     */
    private void openLatch(Class<?> itemClass) {
        CountDownLatch newLatch = new CountDownLatch(1);
        CountDownLatch existingLatch = itemLatches.putIfAbsent(itemClass, newLatch);
        CountDownLatch finalLatch = existingLatch != null ? existingLatch : newLatch;
        finalLatch.countDown();
    }

    // ====================== 公共工具方法====================
    private void clearInitItemsOnHandler() {
        initItems.clear();
        // 在核心线程执行退出
        if (coreHandler != null) {
            // quitCoreThread is posted rather than called directly so that it runs after whatever
            // is already queued on the core thread.
            coreHandler.post(this::quitCoreThread);
        }
    }

    private void quitCoreThread() {
        // With the handler nulled first, a later startGameInit logs a warning instead of posting
        // to a looper that is stopping.
        coreHandler = null;
        // 先请求退出
        if (coreThread != null) {
            // quitSafely lets messages that are already due be handled before the looper stops.
            coreThread.quitSafely();
            InitLog.logInfo("COM-AppInitCore", "Core thread quit safely requested");
            // The join runs on a separate thread because this method is executing on the core
            // thread, which cannot wait for itself to end.
            new Thread(this::joinCoreThread, "CoreThread-Cleanup").start();
        }
    }

    private void joinCoreThread() {
        try {
            // 等待线程处理完当前任务并退出
            coreThread.join(2000); // 最多等待2秒
        } catch (InterruptedException e) {
            // Restores the interrupt status that the caught exception had cleared.
            Thread.currentThread().interrupt();
            InitLog.logWarning("COM-AppInitCore", "Core thread join interrupted: " + e.getMessage());
        } finally {
            // 清空引用
            coreThread = null;
            InitLog.logInfo("COM-AppInitCore", "Core thread auto-destruction completed");
        }
    }

    public void addInitItem(InitItem item) {
        // Null items are ignored; other items are appended to the current phase's list.
        if (item != null) initItems.add(item);
    }

    public void notifyWindowFocusChanged() {
        // This is one of the two signals the coordinator needs before it pushes device data.
        coordinator.onWindowFocusFinished();
    }

    public void runOnCreateInit(InitRegistrar initRegistrar) {
        // Runs on the calling thread, before any core-thread work; init calls it, and because it
        // is public it can also be called directly.
        initRegistrar.regAppOnCreateInitItem(this);
        runInitItems();
        InitLog.logInfo("COM-AppInitCore", "onCreate init items completed successfully");
        // Cleared so that onCreate items do not run again in the base phase that follows.
        initItems.clear();
    }

    /**
     * 彻底销毁所有资源
     */
    public void destroy() {
        // 1. 关闭线程池
        if (executor != null && !executor.isShutdown()) {
            try {
                executor.shutdown();
                // Waits up to two seconds for running items, then interrupts whatever is still
                // running.
                if (!executor.awaitTermination(2, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                executor.shutdownNow();
            } finally {
                executor = null;
            }
        }

        // 2. 清理所有任务集合
        deferredAsyncItems.clear();
        immediateAsyncItems.clear();
        itemLatches.clear(); // 清理依赖标记
        initItems.clear();

        // 3. 退出核心线程
        if (coreThread != null) {
            // Unlike quitCoreThread, this does not join the thread; it only asks the looper to
            // stop.
            coreThread.quitSafely();
            coreThread = null;
        }
        coreHandler = null;

        // 4. 重置全局实例
        synchronized (AppInitCore.class) {
            if (this == instance) {
                instance = null;
            }
        }

        // Also clears the static activity tracker, dropping its activity reference and any pending
        // callbacks.
        ActivityTracker.reset();
        InitLog.logInfo("COM-AppInitCore", "AppInitCore resources fully destroyed");
    }

    public void startGameInit() {
        // After a game-start run has quit the core thread, or after destroy, coreHandler is null
        // (or its looper is quitting, so post refuses) and calls here only log a warning.
        Handler handler = coreHandler;
        if (handler == null || !handler.post(this::runGameStartInit)) {
            InitLog.logWarning("COM-AppInitCore", "CoreInitHandler is null, cannot execute game start initialization");
        }
    }

    // ====================== 内部类：异步注册器实现 ======================
    private class AsyncInitRegistrarImpl implements AsyncInitRegistrar {
        @Override
        public void addAsyncItemWithDeps(InitItem item, Class<?>... dependencies) {
            if (item == null) return;
            // The wrapper runs on a pool thread: it first waits on the latch of each listed class
            // in turn, then runs the item; a wait longer than 30 seconds is logged and the item
            // runs anyway.
            InitItem wrapperItem = new InitItem() {
                @Override
                public void run() {
                    if (dependencies != null) {
                        for (Class<?> dep : dependencies) {
                            CountDownLatch newLatch = new CountDownLatch(1);
                            // putIfAbsent lets the waiter and the finishing item share one latch,
                            // whichever of them reaches the map first.
                            CountDownLatch existingLatch = itemLatches.putIfAbsent(dep, newLatch);
                            CountDownLatch finalLatch = existingLatch != null ? existingLatch : newLatch;
                            try {
                                if (!finalLatch.await(30000, TimeUnit.MILLISECONDS)) {
                                    InitLog.logWarning("COM-AppInitCore", "Dependency wait timed out for: " + dep.getSimpleName());
                                }
                            } catch (InterruptedException e) {
                                // On interrupt the flag is restored and the loop moves on, so
                                // later awaits throw immediately and the item still runs.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                    try {
                        item.run();
                    } finally {
                        // Dependents name the wrapped item's class, so its latch is opened here;
                        // the runner opens only the wrapper's own.
                        openLatch(item.getClass());
                    }
                }
            };
            // Dependent items go into the immediate list, so they count toward the pool size and
            // are submitted with the first batch.
            immediateAsyncItems.add(wrapperItem);
        }

        @Override
        public void addDeferredItem(InitItem item) {
            if (item != null) deferredAsyncItems.add(item);
        }

        @Override
        public void addImmediateItem(InitItem item) {
            if (item != null) immediateAsyncItems.add(item);
        }
    }
}
