package datastore;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** One value kept in a preferences file that is still being opened (a Future). */
abstract class PrefsStore {
    private final Future<SharedPreferences> prefs;

    PrefsStore(Future<SharedPreferences> prefs) {
        this.prefs = prefs;
    }

    SharedPreferences prefs() {
        try {
            return prefs.get();
        } catch (Exception e) {
            throw new IllegalStateException("preferences not available", e);
        }
    }
}
