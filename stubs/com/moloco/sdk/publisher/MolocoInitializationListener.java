/* Stand-in for the Moloco SDK's init listener (see Moloco.initialize). */
package com.moloco.sdk.publisher;

public interface MolocoInitializationListener {
    void onMolocoInitializationStatus(MolocoInitStatus status);
}
