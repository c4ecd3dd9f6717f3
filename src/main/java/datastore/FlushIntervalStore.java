/*
 * Reads the flush interval from the preferences file the base class opens, blocking until it has
 * loaded; a missing key gives the constructor's default.
 */
package datastore;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** The flush interval in milliseconds ("flush_interval"), with a default. */
public class FlushIntervalStore extends PrefsStore {
    private final int defaultValue;

    public FlushIntervalStore(Future<SharedPreferences> prefs, int defaultValue) {
        super(prefs);
        this.defaultValue = defaultValue;
    }

    public int get() {
        return prefs().getInt("flush_interval", defaultValue);
    }
}
