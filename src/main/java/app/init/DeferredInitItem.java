/*
 * Wraps an InitItem so that it either runs on the calling thread or is posted to the main thread's
 * handler, and reports the wrapped item's class name in logs.
 */
package app.init;

import androidx.annotation.NonNull;

import app.util3.MainThreadHolder;

public class DeferredInitItem extends InitItem {
    private final InitItem item;
    private final boolean mainThread;

    public DeferredInitItem(InitItem item, boolean mainThread) {
        this.item = item;
        this.mainThread = mainThread;
    }

    @Override
    public void run() {
        if (mainThread) {
            // Posting returns at once, so a caller timing run sees only the post, and an exception
            // from the item is thrown on the main thread rather than to the caller.
            MainThreadHolder.mainHandler.post(item::run);
        } else {
            item.run();
        }
    }

    @NonNull
    @Override
    public String toString() {
        // runInitItems logs items by string concatenation, so the logs show the wrapped class's
        // name instead of the wrapper's.
        return item.getClass().getSimpleName();
    }
}
