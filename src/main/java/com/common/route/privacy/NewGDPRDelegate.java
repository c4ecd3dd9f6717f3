/*
 * Result of a consent flow: the caller's ad action, the consent state (0 failed, 1 outside the
 * EEA, 12/13/2/3 the stored choice, 4 back) and a message.
 */
package com.common.route.privacy;

public interface NewGDPRDelegate {
    void onComplete(int adAction, int state, String message);
}
