/*
 * Told the result of the UMP consent flow: whether the user is in the EEA and whether consent was
 * given.
 */
package com.common.route.privacy;

public interface UmpResultListener {
    void onResult(boolean inEea, boolean consent);
}
