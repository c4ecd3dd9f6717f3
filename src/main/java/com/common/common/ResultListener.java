/*
 * Callback with separate success and failure signals, neither carrying data.
 */
package com.common.common;

public interface ResultListener {
    void onSuccess();

    void onFailure();
}
