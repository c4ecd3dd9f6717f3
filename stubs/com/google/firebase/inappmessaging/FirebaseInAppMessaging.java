/*
 * Stand-in for Firebase In-App Messaging (not rebuilt): no campaign is set up on this machine, so
 * a triggered event shows no message; it logs each event, or that messages are suppressed.
 */
package com.google.firebase.inappmessaging;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseInAppMessaging {
    public interface ImpressionListener {
        void impressionDetected(String campaign);
    }

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();
    private final List<ImpressionListener> impressionListeners = new CopyOnWriteArrayList<>();
    private boolean suppressed;

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void addImpressionListener(ImpressionListener listener) {
        impressionListeners.add(listener);
    }

    public void triggerEvent(String event) {
        Log.i("FirebaseInAppMessaging", suppressed ? "messages suppressed, event " + event
                : "event " + event + ": no campaign, no message");
    }
}
