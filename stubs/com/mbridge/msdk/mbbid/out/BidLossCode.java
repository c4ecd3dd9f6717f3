/* Stand-in for the Mintegral (MBridge) SDK's bid loss reasons. */
package com.mbridge.msdk.mbbid.out;

public class BidLossCode {
    final int code;

    private BidLossCode(int code) {
        this.code = code;
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode(102);
    }
}
