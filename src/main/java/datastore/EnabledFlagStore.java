package datastore;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** Whether tracking is on for an app key ("enabled"); on until a user opts out. */
public class EnabledFlagStore extends PrefsStore {
    public EnabledFlagStore(Future<SharedPreferences> prefs) {
        super(prefs);
    }

    public boolean get() {
        return prefs().getBoolean("enabled", true);
    }
}
