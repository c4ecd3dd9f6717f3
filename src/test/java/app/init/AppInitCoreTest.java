/*
 * Drives AppInitCore through its phases with a registrar whose items record "name@thread" in a
 * shared list, then checks order and threads. onCreate items run on the main thread during init.
 * Base and pre-game items run on the core thread. Async items run on worker threads and wait on
 * their dependencies' classes. The game-start item runs only after startGameInit.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppInitCoreTest {
    /**
     * A copy-on-write list, because items append from the main, core and async threads at once.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();
    /**
     * Counts four async completions: SlowItem, dependent, last and deferred. ChainItem does not
     * count down; its order is checked through "last".
     */
    private final CountDownLatch asyncDone = new CountDownLatch(4);
    private final CountDownLatch preGameDone = new CountDownLatch(1);
    private final CountDownLatch gameStartDone = new CountDownLatch(1);

    /**
     * Items running on the main looper record "main", all others record their thread's name. A
     * null latch is for items checked only by their place in the list.
     */
    private InitItem item(String name, CountDownLatch done) {
        return new InitItem() {
            @Override
            public void run() {
                String thread = Looper.myLooper() == Looper.getMainLooper() ? "main"
                        : Thread.currentThread().getName();
                ran.add(name + "@" + thread);
                if (done != null) done.countDown();
            }
        };
    }

    /** The first async item; its class is what the dependent item waits on. */
    class SlowItem extends InitItem {
        @Override
        public void run() {
            try {
                // The pause keeps SlowItem running long enough that a dependent item which did not
                // wait would be recorded before "slow-done".
                Thread.sleep(200);
            } catch (InterruptedException ignored) {
            }
            ran.add("slow-done");
            asyncDone.countDown();
        }
    }

    /** Waits for SlowItem; its own class is what a further item waits on. */
    class ChainItem extends InitItem {
        @Override
        public void run() {
            ran.add("chain");
        }
    }

    class Registrar implements InitRegistrar {
        @Override
        public void regAppOnCreateInitItem(AppInitCore core) {
            core.addInitItem(item("onCreate", null));
        }

        @Override
        public void regBaseInitItem(AppInitCore core) {
            // This item throws and is registered ahead of base. Base must still run, so one
            // failing item may not stop its phase.
            core.addInitItem(new InitItem() {
                @Override
                public void run() {
                    throw new IllegalStateException("broken item");
                }
            });
            core.addInitItem(item("base", null));
        }

        @Override
        public void regAsyncInitItem(AsyncInitRegistrar reg) {
            // The dependent item is registered before SlowItem exists, so its wait must rest on
            // the class, not on the order of registration.
            reg.addAsyncItemWithDeps(item("dependent", asyncDone), SlowItem.class);
            reg.addImmediateItem(new SlowItem());
            reg.addAsyncItemWithDeps(new ChainItem(), SlowItem.class);
            // "last" waits on ChainItem.class, which is itself an item with dependencies. This
            // checks that the dependency resolves to the item's own class.
            reg.addAsyncItemWithDeps(item("last", asyncDone), ChainItem.class);
            reg.addDeferredItem(item("deferred", asyncDone));
        }

        @Override
        public void regPreWithGameInitItem(AppInitCore core) {
            core.addInitItem(item("preGame", preGameDone));
        }

        @Override
        public void regOnGameStartInitItem(GameStartRegistrar reg) {
            reg.addItem(item("gameStart", gameStartDone));
        }
    }

    @Test
    public void phasesRunInOrderOnTheirThreads() throws Exception {
        AppInitCore core = new AppInitCore();
        core.init(new Registrar());

        // Index 0 right after init returns shows the onCreate item ran synchronously on the main
        // thread.
        assertEquals("onCreate@main", ran.get(0));
        assertTrue(preGameDone.await(5, TimeUnit.SECONDS));
        assertTrue(asyncDone.await(5, TimeUnit.SECONDS));
        // the failing base item is only logged: base still ran, on the core thread
        assertTrue(ran.contains("base@AppInit-Core-Thread"));
        assertTrue(ran.indexOf("base@AppInit-Core-Thread") < ran.indexOf("preGame@AppInit-Core-Thread"));
        assertTrue(ran.stream().anyMatch(s -> s.startsWith("deferred@AppInit-Async-")));
        // the dependent item waited for SlowItem to finish
        assertTrue(ran.indexOf("slow-done") < indexOfPrefix("dependent@"));
        // an item waits on a dependent item's own class, not its wrapper's
        assertTrue(ran.indexOf("chain") < indexOfPrefix("last@"));
        // No game-start item may run before startGameInit is called.
        assertEquals(-1, indexOfPrefix("gameStart@"));

        // Starts the game-start phase; its item is expected on the core thread.
        core.startGameInit();
        assertTrue(gameStartDone.await(5, TimeUnit.SECONDS));
        assertTrue(ran.contains("gameStart@AppInit-Core-Thread"));
    }

    private int indexOfPrefix(String prefix) {
        for (int i = 0; i < ran.size(); i++) {
            if (ran.get(i).startsWith(prefix)) return i;
        }
        return -1;
    }
}
