/*
 * Reads and writes the install referrer in preferences; each call waits for the file through the
 * base class, which throws IllegalStateException if loading failed.
 */
package datastore;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** The install referrer ("install_referrer"), null until set. */
public class ReferrerStore extends PrefsStore {
    public ReferrerStore(Future<SharedPreferences> prefs) {
        super(prefs);
    }

    public String get() {
        return prefs().getString("install_referrer", null);
    }

    /**
     * apply() saves in the background; a null referrer removes the key, so get() returns null
     * again.
     */
    public void set(String referrer) {
        prefs().edit().putString("install_referrer", referrer).apply();
    }
}
