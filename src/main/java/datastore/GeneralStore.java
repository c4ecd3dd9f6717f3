package datastore;

import android.content.SharedPreferences;

import java.util.concurrent.Future;

/** The SDK's shared preferences file, for values kept across app keys. */
public class GeneralStore extends PrefsStore {
    public GeneralStore(Future<SharedPreferences> prefs) {
        super(prefs);
    }
}
