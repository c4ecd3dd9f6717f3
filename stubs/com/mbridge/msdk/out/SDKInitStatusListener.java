/* Stand-in for the Mintegral (MBridge) SDK's init listener. */
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String message);
}
