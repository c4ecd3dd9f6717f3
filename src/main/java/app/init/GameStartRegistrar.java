/*
 * Collects game-start items into AppInitCore, wrapping each one so it either runs in place or is
 * posted to the main thread.
 */
package app.init;

public class GameStartRegistrar {
    private final AppInitCore core;

    public GameStartRegistrar(AppInitCore core) {
        this.core = core;
    }

    public void addMainThreadItem(InitItem item) {
        if (item != null) {
            // Main-thread items are only posted, so the game-start loop does not wait for them to
            // finish.
            core.addInitItem(new DeferredInitItem(item, true));
        }
    }

    public void addItem(InitItem item) {
        if (item != null) {
            core.addInitItem(new DeferredInitItem(item, false));
        }
    }
}
