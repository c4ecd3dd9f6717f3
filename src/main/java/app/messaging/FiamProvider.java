/*
 * The app's FIAMProvider over Firebase In-App Messaging: the open state lets messages show or
 * suppresses them, the listener logs each message shown, and events trigger campaigns.
 */
package app.messaging;

import com.common.route.statistic.firebase.FIAMProvider;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import app.util3.Logger2;

public class FiamProvider implements FIAMProvider {
    @Override
    public void setInAppMsgOpenState(boolean open) {
        FirebaseInAppMessaging.getInstance().setMessagesSuppressed(!open);
    }

    @Override
    public void registerFIAMListener() {
        FirebaseInAppMessaging.getInstance().addImpressionListener(
                campaign -> Logger2.log("COM-FIAM", "message shown: " + campaign));
    }

    @Override
    public void triggerEvent(String event) {
        FirebaseInAppMessaging.getInstance().triggerEvent(event);
    }
}
