/* Stand-in for the Mintegral (MBridge) SDK's bid listener (the SDK's own spelling). */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed response);
}
