/*
 * What the key-value store asks of the app: its context, whether debugging is on, and a log sink.
 */
package storage;

import android.content.Context;

public interface StoreCallback {
    Context getAppContext();

    boolean isDebug();

    void log(String tag, String msg);
}
