package datastore;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** The number of stored events that triggers an upload ("max_cache_size"), with a default. */
public class MaxCacheSizeStore extends PrefsStore {
    private final int defaultValue;

    public MaxCacheSizeStore(Future<SharedPreferences> prefs, int defaultValue) {
        super(prefs);
        this.defaultValue = defaultValue;
    }

    public int get() {
        return prefs().getInt("max_cache_size", defaultValue);
    }
}
