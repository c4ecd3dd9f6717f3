/*
 * Route to Firebase In-App Messaging (app.messaging.FiamProvider), registered in
 * router.ServiceLocator and reached through app.messaging.InAppMessageHelper.
 */
package com.common.route.statistic.firebase;

public interface FIAMProvider {
    void setInAppMsgOpenState(boolean open);

    void registerFIAMListener();

    void triggerEvent(String event);
}
