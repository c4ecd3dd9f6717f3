/*
 * Result of the consent-info request: 0 failed, 1 outside the EEA, 2 in the EEA.
 */
package com.common.route.privacy;

public interface GDPRDelegate {
    void onComplete(int code, String message);
}
